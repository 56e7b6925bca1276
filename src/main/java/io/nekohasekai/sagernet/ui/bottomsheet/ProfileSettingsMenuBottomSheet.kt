/*
 * Shows a bottom sheet of actions for the profile being edited and passes the tapped action's view
 * id to the hosting context, which must implement OnOptionClickListener. Its listener lifecycle,
 * expanded start state, banner loading and particles toggle follow the group sheet. It wires six
 * actions. Move and Create shortcut start hidden and appear only when DataStore's editing ids and
 * the group table allow them. Every wired click notifies the listener and then dismisses the
 * sheet.
 */
package io.nekohasekai.sagernet.ui.bottomsheet

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.gif.GifOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.nekohasekai.sagernet.GroupType
import io.nekohasekai.sagernet.R
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.SagerDatabase

class ProfileSettingsMenuBottomSheet : BottomSheetDialogFragment() {
    interface OnOptionClickListener {
        fun onOptionClicked(optionId: Int)
    }

    private val TAG_SHEET_DEFAULT = "DEFAULT_BANNER_SHEET"

    private var mListener: OnOptionClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that lacks the interface makes attach throw, so the sheet can only be shown from
        // such a host.
        if (context is OnOptionClickListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnOptionClickListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.uwu_bottom_sheet_profile_config_menu, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the host here makes any click after detach do nothing through the safe call
        // below.
        mListener = null
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as? BottomSheetDialog
        // Expanded state with skipCollapsed set means the sheet never rests at half height.
        dialog?.behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // --- Logic cho Banner ---
        val imgBannerSheet = view.findViewById<ImageView>(R.id.img_banner_sheet)
        if (imgBannerSheet != null) {
            imgBannerSheet.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            val customUriString = DataStore.configurationStore.getString("custom_sheet_banner_uri", null)
            // Null, empty or blank values fall back to the default tag and drawable; any other
            // string is both the tag and the URI to load.
            val requiredTag = if (customUriString.isNullOrBlank()) TAG_SHEET_DEFAULT else customUriString

            // Only reload the banner when the source has changed
            if (imgBannerSheet.tag != requiredTag) {
                if (!customUriString.isNullOrBlank()) {
                    val imageUri = Uri.parse(customUriString)
                    // Full-size ARGB_8888 decode with no downsampling and on-disk caching of the
                    // source data; the built-in banner is shown if loading fails.
                    Glide.with(this)
                        .load(imageUri)
                        .downsample(DownsampleStrategy.NONE)
                        .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .skipMemoryCache(false)
                        .error(R.drawable.uwu_banner_image_about)
                        .into(imgBannerSheet)
                } else {
                    // Cancels any Glide request still pending for this view, so it cannot replace
                    // the built-in image later.
                    Glide.with(this).clear(imgBannerSheet)
                    imgBannerSheet.setImageResource(R.drawable.uwu_banner_image_about)
                }
                // Set after the load starts, so a later pass with an unchanged source does
                // nothing.
                imgBannerSheet.tag = requiredTag
            }
        }
        // --- Hết logic Banner ---

        // --- Logic cho Particles ---
        val particlesView = view.findViewById<View>(R.id.ParticlesView)
        particlesView?.apply {
            visibility = if (DataStore.disableParticlesSheet) View.GONE else View.VISIBLE
        }
        // --- Hết logic Particles ---

        // --- Logic Click Listener ---
        val clickListener = View.OnClickListener { v ->
            mListener?.onOptionClicked(v.id)
            // Called after the listener runs, so every wired action also closes the sheet.
            dismiss()
        }
        listOf(
            R.id.action_apply,
            R.id.action_delete,
            R.id.action_move,
            R.id.action_create_shortcut,
            R.id.action_custom_outbound_json,
            R.id.action_custom_config_json
        ).forEach {
            // Views missing from the layout are skipped, and a hidden Move or shortcut view stays
            // wired but cannot be tapped.
            view.findViewById<View>(it)?.setOnClickListener(clickListener)
        }
        // --- Hết logic Click Listener ---


        // Logic hiển thị Move và Shortcut
        val moveView = view.findViewById<View>(R.id.action_move)
        val createShortcutView = view.findViewById<View>(R.id.action_create_shortcut)

        // Moving is only offered from a basic group when another basic group exists
        moveView?.isVisible = false
        // A zero DataStore.editingId skips the lookup and leaves Move hidden; otherwise the group
        // comes from DataStore.editingGroup, and a group that is not found also keeps it hidden.
        if (DataStore.editingId != 0L) {
            SagerDatabase.groupDao.getById(DataStore.editingGroup)?.let { group ->
                if (group.type == GroupType.BASIC) {
                    // The count includes the current group, so size > 1 means at least one other
                    // basic group exists: two basic groups give 2 and show Move, one gives 1 and
                    // keeps it hidden.
                    val targets = SagerDatabase.groupDao.allGroups().filter { it.type == GroupType.BASIC }
                    if (targets.size > 1) moveView?.isVisible = true
                }
            }
        }

        createShortcutView?.isVisible = false
        // Shown only on Android 8.0 (API 26) and later with a non-zero editingId; in every other
        // case it stays hidden from the line above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && DataStore.editingId != 0L) {
            createShortcutView?.isVisible = true
        }
    }

    companion object {
        const val TAG = "ProfileSettingsMenuBottomSheet"
    }
}

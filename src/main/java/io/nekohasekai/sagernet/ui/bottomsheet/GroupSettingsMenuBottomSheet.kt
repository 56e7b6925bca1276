/*
 * Shows a bottom sheet with apply and delete actions for a group and passes the tapped action's
 * view id to the hosting context, which must implement OnOptionClickListener. onAttach takes the
 * host as the listener and onDetach drops it, so clicks reach the host only while the fragment is
 * attached. onViewCreated sets the banner image from a URI saved in DataStore or a built-in
 * drawable, shows or hides the particles view by a DataStore flag, and wires the two action views.
 * onStart opens the sheet fully expanded. Every click notifies the listener and then dismisses the
 * sheet.
 */
package io.nekohasekai.sagernet.ui.bottomsheet

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.gif.GifOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.nekohasekai.sagernet.R
import io.nekohasekai.sagernet.database.DataStore

class GroupSettingsMenuBottomSheet : BottomSheetDialogFragment() {
    /**
     * The host implements this interface; optionId is the Android view id of the tapped action,
     * such as R.id.action_apply.
     */
    interface OnOptionClickListener {
        fun onOptionClicked(optionId: Int)
    }

    /**
     * Stored as the banner view's tag while the built-in image is shown, so it stays distinct from
     * any real URI string.
     */
    private val TAG_SHEET_DEFAULT = "DEFAULT_BANNER_SHEET"

    private var mListener: OnOptionClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement the interface throws, so this sheet can only
        // be shown from such a host.
        if (context is OnOptionClickListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnOptionClickListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.uwu_bottom_sheet_apply_and_delete_menu, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to the host after detaching; the safe call in
        // the click listener then makes taps do nothing.
        mListener = null
    }

    override fun onStart() {
        super.onStart()
        // With skipCollapsed set, the sheet opens at full height and goes straight to hidden when
        // dragged down, with no half-height stop.
        val dialog = dialog as? BottomSheetDialog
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
            // A null, empty or blank value such as "  " counts as unset and selects the default
            // tag and built-in drawable; any other string serves as both the tag and the image
            // source.
            val requiredTag = if (customUriString.isNullOrBlank()) TAG_SHEET_DEFAULT else customUriString

            // Only reload the banner when the source has changed
            if (imgBannerSheet.tag != requiredTag) {
                if (!customUriString.isNullOrBlank()) {
                    val imageUri = Uri.parse(customUriString)
                    // Loads at full source size with no downsampling, decodes still and GIF frames
                    // as 32-bit ARGB, caches the raw source data on disk, and shows the built-in
                    // banner if the load fails.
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
                    // Clearing cancels any pending Glide request for this view, so a late load
                    // cannot overwrite the built-in image.
                    Glide.with(this).clear(imgBannerSheet)
                    imgBannerSheet.setImageResource(R.drawable.uwu_banner_image_about)
                }
                // Set right after the load starts, so a later pass with the same source skips the
                // reload.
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
            // Runs after the listener is notified, so the host handles the option before the sheet
            // goes away.
            dismiss()
        }
        listOf(
            R.id.action_apply,
            R.id.action_delete
        ).forEach {
            // The safe call skips any listed id that the inflated layout does not contain.
            view.findViewById<View>(it)?.setOnClickListener(clickListener)
        }
        // --- Hết logic Click Listener ---
    }

    companion object {
        const val TAG = "GroupSettingsMenuBottomSheet"
    }
}

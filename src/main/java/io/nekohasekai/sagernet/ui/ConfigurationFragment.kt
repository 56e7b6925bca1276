/*
 * The profiles page, MainActivity's first page: shows ProfilesScreen over ProfilesViewModel and
 * carries out what the screen asks for: the navigation sheet, the subscriptions page, choosing
 * the profile the service connects through, sharing a profile as a QR code, copying its link,
 * deleting it, and importing share links from the clipboard, a file or a QR code picture into the
 * shown group. In select mode (ProfileSelectActivity) tapping a profile hands its id to the
 * activity instead. The overflow sheet also holds the main-action cards, carried out by
 * MainActivity's MikuBoxViewModel. The speed test needs the proxy core, so its button does nothing.
 */
package io.nekohasekai.sagernet.ui

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import io.nekohasekai.sagernet.SagerNet
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProfileManager
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.fmt.parseShareLinks
import io.nekohasekai.sagernet.ktx.onMainDispatcher
import io.nekohasekai.sagernet.ktx.readableMessage
import io.nekohasekai.sagernet.ktx.runOnDefaultDispatcher
import io.nekohasekai.sagernet.ktx.showAllowingStateLoss
import io.nekohasekai.sagernet.widget.QRCodeDialog
import top.eldevio.mikubox.ui.component.mikuComposeView
import top.eldevio.mikubox.ui.page.profiles.ProfilesScreen
import top.eldevio.mikubox.ui.page.profiles.ProfilesScreenCallbacks
import top.eldevio.mikubox.ui.page.sheets.MikuBottomSheetsLambda10
import top.eldevio.mikubox.ui.page.sheets.MikuSheetContainer
import top.eldevio.mikubox.ui.page.sheets.SheetActionRow
import top.eldevio.mikubox.ui.theme.MikuBoxTheme
import top.eldevio.mikubox.ui.viewmodel.MikuBoxViewModel
import top.eldevio.mikubox.ui.viewmodel.ProfilesViewModel
import top.uwu.mikubox.R

/**
 * @param select picks a profile for the hosting [SelectCallback] activity instead of selecting it.
 * @param selectedItem the caller's current choice, handed in by the picker; the page does not mark
 *   it yet (its cards show DataStore.selectedProxy as selected).
 * @param titleRes the activity title in select mode; 0 keeps the activity's own.
 */
class ConfigurationFragment(
    private val select: Boolean = false,
    val selectedItem: ProxyEntity? = null,
    @StringRes private val titleRes: Int = 0,
) : ToolbarFragment() {

    /** An activity hosting this page in select mode; told of the profile the user taps. */
    interface SelectCallback {
        fun returnProfile(profileId: Long)
    }

    private val model: ProfilesViewModel by viewModels()

    private val importFile = registerForActivityResult(ActivityResultContracts.OpenDocument(), ConfigurationFragmentLambda17(this, 0))
    private val exportFile = registerForActivityResult(ActivityResultContracts.CreateDocument("text/plain"), ConfigurationFragmentLambda17(this, 1))
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicturePreview(), ::importFromPicture)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (titleRes != 0) requireActivity().setTitle(titleRes)
        val callbacks = ProfilesScreenCallbacks(
            onOpenMenu = { (activity as? NavigationHost)?.showNavigationSheet() },
            onSpeedTest = {},
            onOpenSubscriptions = { (activity as? MainActivity)?.displayFragmentWithId(R.id.nav_group) },
            onAddProfile = {},
            onOpenMoreMenu = ::showMoreMenu,
            onSelectProfile = { profile ->
                if (select) (requireActivity() as SelectCallback).returnProfile(profile.id)
                else DataStore.selectedProxy = profile.id
            },
            onEditProfile = {},
            onShareProfileQr = { profile ->
                linkOf(profile)?.let { QRCodeDialog(it, profile.displayName()).showAllowingStateLoss(parentFragmentManager) }
            },
            onCopyProfileLink = { profile ->
                linkOf(profile)?.let {
                    showMessage(getString(if (SagerNet.trySetPrimaryClip(it)) R.string.profiles_link_copied else R.string.profiles_link_copy_failed))
                }
            },
            onDeleteProfile = ::confirmDelete,
            onShowError = ::showError,
            onImportFile = ::importFromFile,
            onImportClipboard = ::importFromClipboard,
            onScan = ::scanQrCode,
            onPaste = ::pasteLinks,
            onNfcRead = ::readNfcTag,
            onNfcWrite = ::writeNfcTag,
        )
        return mikuComposeView { ProfilesScreen(model, callbacks) }
    }

    /** The share link of [profile], or null after telling the user why it has none. */
    private fun linkOf(profile: ProxyEntity): String? = try {
        profile.toStdLink(false)
    } catch (e: Exception) {
        showError(e.readableMessage)
        null
    }

    private fun showMessage(text: CharSequence) {
        (activity as? MainActivity)?.snackbar(text)?.show()
    }

    private fun showError(message: String?) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.profiles_error_title)
            .setMessage(message.orEmpty())
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Deletes [profile], first asking the user when DataStore.confirmProfileDelete says so. */
    private fun confirmDelete(profile: ProxyEntity) {
        val delete = { runOnDefaultDispatcher { ProfileManager.deleteProfile(profile.groupId, profile.id) } }
        if (!DataStore.confirmProfileDelete) {
            delete()
            return
        }
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.profiles_delete_confirm, profile.displayName()))
            .setPositiveButton(R.string.delete) { _, _ -> delete() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The page's overflow sheet: importing share links from the clipboard, then the main-action
     * cards (list actions and connection tests) handed to MainActivity's view model.
     */
    private fun showMoreMenu() {
        val sheet = BottomSheetDialog(requireContext())
        sheet.setContentView(ComposeView(requireContext()).apply {
            setContent {
                MikuBoxTheme {
                    MikuSheetContainer {
                        SheetActionRow(R.drawable.ic_content_paste, stringResource(R.string.profiles_import_clipboard)) {
                            sheet.dismiss()
                            importFromClipboard()
                        }
                        val host = activity as? MainActivity ?: return@MikuSheetContainer
                        val onAction = { action: MikuBoxViewModel.MainAction ->
                            sheet.dismiss()
                            host.model.onMainAction(action)
                        }
                        MikuBottomSheetsLambda10(onAction, MaterialTheme.colorScheme, 0)(Unit)
                        MikuBottomSheetsLambda10(onAction, MaterialTheme.colorScheme, 1)(Unit)
                    }
                }
            }
        })
        sheet.behavior.skipCollapsed = true
        sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheet.show()
    }

    /**
     * Adds every share link on the clipboard to the shown group, after its other profiles; lines
     * that are not share links are skipped.
     */
    fun importFromClipboard() {
        val text = SagerNet.clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()
        importLinks(R.string.profiles_import_none) { text }
    }

    /** Opens the system's document picker; the chosen file's share links go to the shown group. */
    fun importFromFile() = importFile.launch(arrayOf("*/*"))

    /** Opens the system's document picker to save the shown group's share links, one a line. */
    fun exportToFile() = exportFile.launch("profiles.txt")

    /** Opens the camera app for a picture of a QR code, whose share links go to the shown group. */
    fun scanQrCode() = takePicture.launch(null)

    /** Imports the share links of the QR code in [picture]; null when the camera was left. */
    fun importFromPicture(picture: Bitmap?) {
        picture ?: return
        importLinks(R.string.profiles_qr_none) { decodeQrCode(picture) }
    }

    /**
     * Adds every share link in the text [read] gives (read in the background) to the shown group,
     * after its other profiles, and says how many; [none] is said when it holds none.
     */
    private fun importLinks(@StringRes none: Int, read: () -> String?) {
        val groupId = DataStore.selectedGroup
        val context = requireContext().applicationContext
        val host = activity as? MainActivity
        runOnDefaultDispatcher {
            val beans = parseShareLinks(runCatching(read).getOrNull().orEmpty())
            for (bean in beans) ProfileManager.createProfile(groupId, bean)
            val done = if (beans.isEmpty()) context.getString(none) else context.getString(R.string.profiles_imported, beans.size)
            onMainDispatcher { host?.snackbar(done)?.show() }
        }
    }

    /** Asks for share links in a text box and adds them to the shown group. */
    fun pasteLinks() {
        val input = EditText(requireContext())
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.profiles_paste)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val text = input.text.toString()
                importLinks(R.string.profiles_paste_none) { text }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Adds the share links of the next NFC tag held to the device to the shown group. */
    fun readNfcTag() = NfcLinks.read(requireActivity(), ::showMessage) { text -> importLinks(R.string.nfc_no_links) { text } }

    /** Writes the shown group's share links on the next NFC tag held to the device. */
    fun writeNfcTag() {
        val links = model.uiState.value.profiles.mapNotNull { runCatching { it.toStdLink(false) }.getOrNull() }
        NfcLinks.write(requireActivity(), links, ::showMessage)
    }

    companion object {
        /** The document picker's answer to [importFromFile]: the file at [uri] (null: none chosen). */
        fun onImportResult(fragment: ConfigurationFragment, uri: Uri?) {
            uri ?: return
            val resolver = fragment.requireContext().contentResolver
            fragment.importLinks(R.string.profiles_import_file_none) {
                resolver.openInputStream(uri)?.use { it.bufferedReader().readText() }
            }
        }

        /** The document picker's answer to [exportToFile]: writes the shown group's links to [uri]. */
        fun onExportResult(fragment: ConfigurationFragment, uri: Uri?) {
            uri ?: return
            val resolver = fragment.requireContext().contentResolver
            val links = fragment.model.uiState.value.profiles.mapNotNull { runCatching { it.toStdLink(false) }.getOrNull() }
            val ok = runCatching { resolver.openOutputStream(uri)!!.use { it.write(links.joinToString("\n").toByteArray()) } }.isSuccess
            fragment.showMessage(fragment.getString(if (ok) R.string.action_export_msg else R.string.action_export_err))
        }
    }
}

/** The text of the QR code in [picture], or null when it shows none. */
private fun decodeQrCode(picture: Bitmap): String? {
    val pixels = IntArray(picture.width * picture.height)
    picture.getPixels(pixels, 0, picture.width, 0, 0, picture.width, picture.height)
    val source = RGBLuminanceSource(picture.width, picture.height, pixels)
    return try {
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    } catch (e: ReaderException) {
        null
    }
}

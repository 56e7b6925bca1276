/*
 * The profiles page, MainActivity's first page: shows ProfilesScreen over ProfilesViewModel and
 * carries out what the screen asks for: the navigation sheet, the subscriptions page, choosing
 * the profile the service connects through, adding a profile through the type sheet and the
 * profile editor, editing, duplicating, sharing a profile as a QR code, copying its link, deleting
 * it, the group editor of the shown group, the group order, and importing share links from the
 * clipboard, a file or a QR code picture into the shown group. In select mode
 * (ProfileSelectActivity) tapping a profile hands its id to the activity instead. The options sheet also holds the list and test actions, carried out by
 * MainActivity's MikuBoxViewModel; its TCP ping and URL test of the shown group run here
 * (testGroup), with the progress dialog (TestDialog) whose cancel and finish go through
 * ConnectionTestCancelAction and ConnectionTestFinishAction.
 */
package io.nekohasekai.sagernet.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.appcompat.app.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import io.nekohasekai.sagernet.GroupOrder
import io.nekohasekai.sagernet.SagerNet
import io.nekohasekai.sagernet.bg.tcpPing
import io.nekohasekai.sagernet.bg.urlTest
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.GroupManager
import io.nekohasekai.sagernet.database.ProfileManager
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.databinding.LayoutProgressListBinding
import io.nekohasekai.sagernet.fmt.parseShareLinks
import io.nekohasekai.sagernet.ktx.onMainDispatcher
import io.nekohasekai.sagernet.ktx.readableMessage
import io.nekohasekai.sagernet.ktx.runOnDefaultDispatcher
import io.nekohasekai.sagernet.ktx.runOnIoDispatcher
import io.nekohasekai.sagernet.ktx.showAllowingStateLoss
import io.nekohasekai.sagernet.ui.profile.ProfileSettingsActivity
import io.nekohasekai.sagernet.widget.QRCodeDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import top.eldevio.mikubox.ui.component.mikuComposeView
import top.eldevio.mikubox.ui.page.profiles.ProfilesScreen
import top.eldevio.mikubox.ui.page.profiles.ProfilesScreenCallbacks
import top.eldevio.mikubox.ui.page.sheets.OtherMenuSheetContent
import top.eldevio.mikubox.ui.page.sheets.ProfileMenuSheetContent
import top.eldevio.mikubox.ui.theme.MikuBoxTheme
import top.eldevio.mikubox.ui.viewmodel.MikuBoxViewModel
import top.eldevio.mikubox.ui.viewmodel.ProfilesViewModel
import top.uwu.mikubox.R

/**
 * @param select picks a profile for the hosting [SelectCallback] activity instead of selecting it.
 * @param selectedItem the caller's current choice, handed in by the picker; in select mode the page
 *   marks it (none when null) instead of DataStore.selectedProxy.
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

    private val importFile = registerForActivityResult(ActivityResultContracts.OpenDocument(), ProfileFileResultCallback(this, 0))
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicturePreview(), ::importFromPicture)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (titleRes != 0) requireActivity().setTitle(titleRes)
        if (select) model.selectedItemId = selectedItem?.id ?: 0L
        val callbacks = ProfilesScreenCallbacks(
            onOpenMenu = { (activity as? NavigationHost)?.showNavigationSheet() },
            onSpeedTest = { testGroup(urlTest = true) },
            onOpenSubscriptions = { (activity as? MainActivity)?.displayFragmentWithId(R.id.nav_group) },
            onAddProfile = ::showAddProfileSheet,
            onOpenMoreMenu = ::showMoreMenu,
            onSelectProfile = { profile ->
                if (select) (requireActivity() as SelectCallback).returnProfile(profile.id)
                else DataStore.selectedProxy = profile.id
            },
            onEditProfile = { openEditor(it.id, it.groupId) },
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
            onDuplicateProfile = ::duplicate,
            onTestProfile = { testGroup(urlTest = true, only = it.id) },
            onGroupSettings = {
                startActivity(Intent(requireContext(), GroupSettingsActivity::class.java).putExtra("id", DataStore.selectedGroup))
            },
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

    /** Shows [content] in a bottom sheet, opened at full height; it gets the sheet to dismiss it. */
    private fun showSheet(content: @Composable (BottomSheetDialog) -> Unit) {
        val sheet = BottomSheetDialog(requireContext())
        sheet.setContentView(ComposeView(requireContext()).apply {
            setContent { MikuBoxTheme { content(sheet) } }
        })
        sheet.behavior.skipCollapsed = true
        sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheet.show()
    }

    /** The type sheet of "Add profile": the chosen type opens the editor on a new profile. */
    private fun showAddProfileSheet() = showSheet { sheet ->
        ProfileMenuSheetContent { id ->
            sheet.dismiss()
            openEditor(0L, DataStore.selectedGroup, id as Int)
        }
    }

    /** Opens the profile editor on profile [id] of group [groupId]; id 0 is a new profile of [type]. */
    private fun openEditor(id: Long, groupId: Long, type: Int = 0) {
        DataStore.editingId = id
        DataStore.editingGroup = groupId
        startActivity(Intent(requireContext(), ProfileSettingsActivity::class.java).putExtra("type", type))
    }

    /** Adds a copy of [profile] after the other profiles of its group. */
    private fun duplicate(profile: ProxyEntity) {
        val copy = ProxyEntity().also { it.beanData = profile.beanData }.requireBean()
        runOnDefaultDispatcher { ProfileManager.createProfile(profile.groupId, copy) }
    }

    /**
     * The page's options sheet (OtherMenuSheetContent): imports, the shown group's order, the list
     * actions handed to the activity's MikuBoxViewModel, and the connection tests of the shown group.
     */
    private fun showMoreMenu() {
        val order = model.uiState.value.let { state -> state.groups.firstOrNull { it.id == state.selectedGroupId }?.order ?: GroupOrder.ORIGIN }
        showSheet { sheet ->
            OtherMenuSheetContent(order) { id ->
                sheet.dismiss()
                onOtherMenuAction(id as Int)
            }
        }
    }

    /** Carries out the options sheet's action [id], an R.id.action_* id. */
    private fun onOtherMenuAction(id: Int) {
        val main = ViewModelProvider(requireActivity())[MikuBoxViewModel::class.java]
        when (id) {
            R.id.action_scan_qr_code -> scanQrCode()
            R.id.action_import_clipboard -> importFromClipboard()
            R.id.action_import_file -> importFromFile()
            R.id.action_order_origin -> setGroupOrder(GroupOrder.ORIGIN)
            R.id.action_order_by_name -> setGroupOrder(GroupOrder.BY_NAME)
            R.id.action_order_by_delay -> setGroupOrder(GroupOrder.BY_DELAY)
            R.id.action_update_subscription -> main.onMainAction(MikuBoxViewModel.MainAction.UpdateCurrentSubscription)
            R.id.action_clear_traffic_statistics -> main.onMainAction(MikuBoxViewModel.MainAction.ClearTrafficStatistics)
            R.id.action_remove_duplicate -> main.onMainAction(MikuBoxViewModel.MainAction.RemoveDuplicateServers)
            R.id.action_connection_tcp_ping -> testGroup(false)
            R.id.action_connection_url_test -> testGroup(true)
            R.id.action_connection_test_clear_results -> main.onMainAction(MikuBoxViewModel.MainAction.ClearTestResults)
            R.id.action_connection_test_delete_unavailable -> main.onMainAction(MikuBoxViewModel.MainAction.DeleteUnavailable)
        }
    }

    /** Sorts the shown group by [order] (GroupOrder); the list follows through GroupManager. */
    fun setGroupOrder(order: Int) {
        val groupId = DataStore.selectedGroup
        runOnDefaultDispatcher {
            val group = SagerDatabase.groupDao.getById(groupId) ?: return@runOnDefaultDispatcher
            group.order = order
            SagerDatabase.groupDao.updateGroup(group)
            GroupManager.postUpdate(group)
        }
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
    fun writeNfcTag() = NfcLinks.write(requireActivity(), shownLinks(), ::showMessage)

    /** The share links of the shown group's profiles, in the shown order. */
    private fun shownLinks() = model.uiState.value.profiles.mapNotNull { runCatching { it.toStdLink(false) }.getOrNull() }

    /**
     * Tests every profile of the shown group, DataStore.connectionTestConcurrent at a time: the
     * TCP ping, or with [urlTest] the URL test. The progress dialog shows the profile being tested;
     * its cancel button stops the test, and the finish handler stores the results. With [only],
     * that one profile is tested instead (a card's Test).
     */
    fun testGroup(urlTest: Boolean, only: Long = 0L) {
        val profile = if (only > 0L) SagerDatabase.proxyDao.getById(only) ?: return else null
        val group = SagerDatabase.groupDao.getById(profile?.groupId ?: DataStore.selectedGroup) ?: return
        val queue = ArrayList(profile?.let(::listOf) ?: SagerDatabase.proxyDao.getByGroup(group.id).filter { it.bean != null })
        val kind = if (urlTest) 1 else 0
        val dialog = TestDialog(requireContext(), queue.size)
        val alertDialog = dialog.builder
            .setTitle(if (urlTest) R.string.connection_test_url_test else R.string.connection_test_tcp_ping)
            .show()
        model.setTesting(queue.map { it.id }.toSet())
        val job = runOnIoDispatcher {
            coroutineScope {
                repeat(DataStore.connectionTestConcurrent.coerceAtLeast(1)) {
                    launch {
                        while (true) {
                            val profile = synchronized(queue) { queue.removeFirstOrNull() } ?: break
                            onMainDispatcher { dialog.testing(profile) }
                            if (urlTest) profile.urlTest() else profile.tcpPing()
                            onMainDispatcher { dialog.done(profile) }
                        }
                    }
                }
            }
            onMainDispatcher { ConnectionTestFinishAction(dialog, alertDialog, group, this@ConfigurationFragment, kind).invoke() }
        }
        job.invokeOnCompletion { model.setTesting(emptySet()) }
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
            ConnectionTestCancelAction(dialog, alertDialog, job, queue, kind).invoke()
        }
    }

    /** The progress dialog of a test (layout_progress_list) and the results gathered so far. */
    class TestDialog(context: Context, private val total: Int) {
        val binding = LayoutProgressListBinding.inflate(LayoutInflater.from(context))
        val builder: AlertDialog.Builder = MaterialAlertDialogBuilder(context)
            .setView(binding.root)
            .setCancelable(false)
            .setNegativeButton(android.R.string.cancel, null)

        /** The tested profiles, each with its result. */
        val results = ArrayList<ProxyEntity>()

        init {
            binding.progressCircular.max = total.coerceAtLeast(1)
            binding.progress.text = context.getString(R.string.main_test_progress, 0, total)
        }

        fun testing(profile: ProxyEntity) {
            binding.nowTesting.text = profile.displayName()
        }

        fun done(profile: ProxyEntity) {
            results += profile
            binding.progressCircular.progress = results.size
            binding.progress.text = binding.root.context.getString(R.string.main_test_progress, results.size, total)
        }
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

        /** A create-document picker's answer (ProfileFileResultCallback's kind 1): writes the shown group's links to [uri]. */
        fun onExportResult(fragment: ConfigurationFragment, uri: Uri?) {
            uri ?: return
            val resolver = fragment.requireContext().contentResolver
            val links = fragment.shownLinks()
            val ok = runCatching { resolver.openOutputStream(uri)!!.use { it.write(links.joinToString("\n").toByteArray()) } }.isSuccess
            fragment.showMessage(fragment.getString(if (ok) R.string.action_export_msg else R.string.action_export_err))
        }

        fun cancelPingTest(dialog: TestDialog, alertDialog: AlertDialog, job: Job, list: ArrayList<*>) =
            cancelTest(dialog, alertDialog, job, list)

        fun cancelUrlTest(dialog: TestDialog, alertDialog: AlertDialog, job: Job, list: ArrayList<*>) =
            cancelTest(dialog, alertDialog, job, list)

        fun finishPingTest(dialog: TestDialog, alertDialog: AlertDialog, group: ProxyGroup, fragment: ConfigurationFragment) =
            finishTest(dialog, alertDialog, group, fragment)

        fun finishUrlTest(dialog: TestDialog, alertDialog: AlertDialog, group: ProxyGroup, fragment: ConfigurationFragment) =
            finishTest(dialog, alertDialog, group, fragment)

        /** Stops the test: the profiles still waiting in [list] are dropped and no result is stored. */
        private fun cancelTest(dialog: TestDialog, alertDialog: AlertDialog, job: Job, list: ArrayList<*>) {
            synchronized(list) { list.clear() }
            job.cancel()
            dialog.results.clear()
            alertDialog.dismiss()
        }

        /**
         * Stores the results on the profiles; the page that ran the test ([fragment]) shows them
         * once the group's listeners reload its list.
         */
        @Suppress("UNUSED_PARAMETER")
        private fun finishTest(dialog: TestDialog, alertDialog: AlertDialog, group: ProxyGroup, fragment: ConfigurationFragment) {
            alertDialog.dismiss()
            val results = dialog.results.toList()
            runOnDefaultDispatcher {
                for (profile in results) {
                    SagerDatabase.proxyDao.getById(profile.id)?.let {
                        it.status = profile.status
                        it.ping = profile.ping
                        it.error = profile.error
                        SagerDatabase.proxyDao.updateProxy(it)
                    }
                }
                GroupManager.postReload(group.id)
            }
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

/*
 * The profiles page, MainActivity's first page: shows ProfilesScreen over ProfilesViewModel and
 * carries out what the screen asks for: the navigation sheet, the subscriptions page, choosing
 * the profile the service connects through, sharing a profile as a QR code, copying its link,
 * deleting it, and importing share links from the clipboard into the shown group. In select mode
 * (ProfileSelectActivity) tapping a profile hands its id to the activity instead. The overflow
 * sheet also holds the main-action cards, carried out by MainActivity's MikuBoxViewModel; its
 * TCP ping and URL test of the shown group run here (testGroup), with the progress dialog
 * (TestDialog) whose cancel and finish go through ConfigurationFragmentLambda0/1.
 * Adding and editing profiles need per-protocol editors, which are not part of the program yet,
 * so those buttons do nothing.
 */
package io.nekohasekai.sagernet.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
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
import io.nekohasekai.sagernet.ktx.showAllowingStateLoss
import io.nekohasekai.sagernet.widget.QRCodeDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (titleRes != 0) requireActivity().setTitle(titleRes)
        val callbacks = ProfilesScreenCallbacks(
            onOpenMenu = { (activity as? NavigationHost)?.showNavigationSheet() },
            onSpeedTest = { testGroup(urlTest = true) },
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
    private fun importFromClipboard() {
        val text = SagerNet.clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()
        val beans = parseShareLinks(text.orEmpty())
        if (beans.isEmpty()) {
            showMessage(getString(R.string.profiles_import_none))
            return
        }
        val groupId = DataStore.selectedGroup
        val done = getString(R.string.profiles_imported, beans.size)
        val host = activity as? MainActivity
        runOnDefaultDispatcher {
            for (bean in beans) ProfileManager.createProfile(groupId, bean)
            onMainDispatcher { host?.snackbar(done)?.show() }
        }
    }

    /**
     * Tests every profile of the shown group, DataStore.connectionTestConcurrent at a time: the
     * TCP ping, or with [urlTest] the URL test. The progress dialog shows the profile being tested;
     * its cancel button stops the test, and the finish handler stores the results.
     */
    fun testGroup(urlTest: Boolean) {
        val group = SagerDatabase.groupDao.getById(DataStore.selectedGroup) ?: return
        val queue = ArrayList(SagerDatabase.proxyDao.getByGroup(group.id))
        val kind = if (urlTest) 1 else 0
        val dialog = TestDialog(requireContext(), queue.size)
        val alertDialog = dialog.builder
            .setTitle(if (urlTest) R.string.connection_test_url_test else R.string.connection_test_tcp_ping)
            .show()
        val job = runOnDefaultDispatcher {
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
            onMainDispatcher { ConfigurationFragmentLambda1(dialog, alertDialog, group, this@ConfigurationFragment, kind).invoke() }
        }
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
            ConfigurationFragmentLambda0(dialog, alertDialog, job, queue, kind).invoke()
        }
    }

    /** The progress dialog of a test (layout_progress_list) and the results gathered so far. */
    class TestDialog(context: Context, private val total: Int) {
        val binding = LayoutProgressListBinding.inflate(android.view.LayoutInflater.from(context))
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

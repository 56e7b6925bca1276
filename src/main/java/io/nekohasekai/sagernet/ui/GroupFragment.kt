/*
 * Shows the group list as a Compose view, passing the view model's UI state to GroupScreen and
 * linking each user action to a view model call, an activity launch, a dialog, a clipboard or
 * file export, or an NFC tag. Both profile exports read the group's proxy rows on the default dispatcher and join
 * each row's standard link on its own line. They switch to the main dispatcher only for the
 * clipboard and the snackbar. Saving to a file takes two steps: the callback records the group id,
 * then the document result handler reads it.
 */
package io.nekohasekai.sagernet.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import io.nekohasekai.sagernet.R
import io.nekohasekai.sagernet.SagerNet
import io.nekohasekai.sagernet.database.ProfileManager
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.fmt.parseShareLinks
import io.nekohasekai.sagernet.ktx.Logs
import io.nekohasekai.sagernet.ktx.onMainDispatcher
import io.nekohasekai.sagernet.ktx.readableMessage
import io.nekohasekai.sagernet.ktx.runOnDefaultDispatcher
import io.nekohasekai.sagernet.ktx.showAllowingStateLoss
import io.nekohasekai.sagernet.ktx.snackbar
import io.nekohasekai.sagernet.ktx.startFilesForResult
import io.nekohasekai.sagernet.widget.QRCodeDialog
import kotlinx.coroutines.launch
import top.eldevio.mikubox.ui.component.mikuComposeView
import top.eldevio.mikubox.ui.page.group.GroupScreen
import top.eldevio.mikubox.ui.page.group.GroupScreenCallbacks
import top.eldevio.mikubox.ui.page.group.GroupViewModel
import top.eldevio.mikubox.ui.page.group.clearGroup
import top.eldevio.mikubox.ui.page.group.deleteGroup
import top.eldevio.mikubox.ui.page.group.moveGroup
import top.eldevio.mikubox.ui.page.group.openGroupNodes
import top.eldevio.mikubox.ui.page.group.updateAllSubscriptions
import top.eldevio.mikubox.ui.page.group.updateGroup

class GroupFragment : ToolbarFragment() {

    private val viewModel: GroupViewModel by viewModels()
    /**
     * Holds the group picked for file export between opening the picker and getting its result.
     * Zero means no group was picked, and the result handler then does nothing.
     */
    private var pendingExportGroupId = 0L

    private val exportProfiles =
        registerForActivityResult(ActivityResultContracts.CreateDocument("text/plain")) { uri ->
            val id = pendingExportGroupId
            // A null uri means the user cancelled the picker, so nothing is written.
            if (uri != null && id != 0L) {
                runOnDefaultDispatcher {
                    val content = SagerDatabase.proxyDao.getByGroup(id)
                        .joinToString("\n") { it.toStdLink(true) }
                    // A failure to open or write the file is logged and shown as a snackbar with
                    // the exception's message. It does not propagate out of the background job.
                    try {
                        requireActivity().contentResolver.openOutputStream(uri)!!.bufferedWriter()
                            .use { it.write(content) }
                        onMainDispatcher {
                            this@GroupFragment.snackbar(getString(R.string.action_export_msg)).show()
                        }
                    } catch (e: Exception) {
                        Logs.w(e)
                        onMainDispatcher {
                            this@GroupFragment.snackbar(e.readableMessage).show()
                        }
                    }
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = mikuComposeView {
        GroupScreen(
            viewModel.uiState.collectAsState().value,
            GroupScreenCallbacks(
                {
                    // When the activity is a NavigationHost, this button opens its navigation
                    // sheet. Otherwise it acts like pressing back.
                    val host = activity as? NavigationHost
                    if (host != null) {
                        host.showNavigationSheet()
                    } else {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                },
                {
                    // This launch carries no "id" extra, unlike the edit callback below.
                    startActivity(Intent(requireContext(), GroupSettingsActivity::class.java))
                },
                {
                    lifecycleScope.launch { viewModel.updateAllSubscriptions() }
                },
                { group ->
                    lifecycleScope.launch { viewModel.openGroupNodes(group.id) {
                        (activity as? MainActivity)?.displayFragmentWithId(R.id.nav_configuration, true)
                    } }
                },
                { group ->
                    val intent = Intent(requireContext(), GroupSettingsActivity::class.java)
                    // The "id" extra tells the settings screen which group to edit.
                    intent.putExtra("id", group.id)
                    startActivity(intent)
                },
                { group ->
                    lifecycleScope.launch { viewModel.updateGroup(group.id) }
                },
                { group, direction ->
                    lifecycleScope.launch { viewModel.moveGroup(group.id, direction) }
                },
                { group ->
                    QRCodeDialog(group.universalLink, group.name)
                        .showAllowingStateLoss(parentFragmentManager)
                },
                { group ->
                    val ok = SagerNet.trySetPrimaryClip(group.universalLink)
                    (activity as? MainActivity)?.snackbar(if (ok) R.string.action_export_msg else R.string.action_export_err)?.show()
                },
                { group ->
                    runOnDefaultDispatcher {
                        // Builds the same newline-joined link list that the file export writes.
                        val content = SagerDatabase.proxyDao.getByGroup(group.id)
                            .joinToString("\n") { it.toStdLink(true) }
                        onMainDispatcher {
                            SagerNet.trySetPrimaryClip(content)
                            this@GroupFragment.snackbar(getString(R.string.copy_toast_msg)).show()
                        }
                    }
                },
                { group ->
                    pendingExportGroupId = group.id
                    // The suggested file name includes the group name, so a group named "work"
                    // gives profiles_work.txt.
                    startFilesForResult(exportProfiles, "profiles_${group.name}.txt")
                },
                { group ->
                    lifecycleScope.launch { viewModel.clearGroup(group.id) }
                },
                { group ->
                    lifecycleScope.launch { viewModel.deleteGroup(group.id) }
                },
                { _, link ->
                    // The link prefills a new subscription.
                    startActivity(Intent(requireContext(), GroupSettingsActivity::class.java).putExtra("link", link))
                },
                { group ->
                    NfcLinks.write(requireActivity(), listOf(group.universalLink), ::say)
                },
                { group ->
                    NfcLinks.read(requireActivity(), ::say) { text -> importLinks(group.id, text) }
                },
                { group ->
                    runOnDefaultDispatcher {
                        val links = SagerDatabase.proxyDao.getByGroup(group.id).map { it.toStdLink(true) }
                        onMainDispatcher { NfcLinks.write(requireActivity(), links, ::say) }
                    }
                },
            ),
        )
    }

    private fun say(text: String) = snackbar(text).show()

    /** Adds the share links in [text] to the group [groupId]; text without any says so. */
    private fun importLinks(groupId: Long, text: String) {
        val beans = parseShareLinks(text)
        if (beans.isEmpty()) return say(getString(R.string.nfc_no_links))
        val done = getString(R.string.profiles_imported, beans.size)
        runOnDefaultDispatcher {
            for (bean in beans) ProfileManager.createProfile(groupId, bean)
            onMainDispatcher { say(done) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up changes made while the fragment was paused, such as
        // edits in GroupSettingsActivity.
        viewModel.reload()
    }
}

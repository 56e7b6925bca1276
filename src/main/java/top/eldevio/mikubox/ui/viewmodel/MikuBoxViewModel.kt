/*
 * The main screen's view model, shared by MainActivity and its pages: carries out the list
 * actions of the main-action sheet on the group shown on the profiles page
 * (DataStore.selectedGroup) and hands the messages for the user to the activity. Each change is
 * told to the ProfileManager/GroupManager listeners, so the profiles page reloads.
 * TCP ping and URL test go out through [tests]: MainActivity runs them on the profiles page, with
 * its test dialog.
 */
package top.eldevio.mikubox.ui.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.nekohasekai.sagernet.GroupType
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.GroupManager
import io.nekohasekai.sagernet.database.ProfileManager
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.group.GroupUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import top.uwu.mikubox.R

class MikuBoxViewModel : ViewModel() {

    /** The actions of the main-action sheet (MainActionSheetContent). */
    sealed interface MainAction {
        data object UpdateCurrentSubscription : MainAction
        data object ClearTrafficStatistics : MainAction
        data object RemoveDuplicateServers : MainAction
        data object TcpPing : MainAction
        data object UrlTest : MainAction
        data object ClearTestResults : MainAction
        data object DeleteUnavailable : MainAction
    }

    private val _messages = Channel<Int>(Channel.BUFFERED)

    /** String resources to show the user once each, in a snackbar. */
    val messages: Flow<Int> = _messages.receiveAsFlow()

    private val _tests = Channel<MainAction>(Channel.BUFFERED)

    /** The connection tests asked for (TcpPing or UrlTest), each to run once on the shown group. */
    val tests: Flow<MainAction> = _tests.receiveAsFlow()

    /** Carries out [action] on the current group in the background. */
    fun onMainAction(action: MainAction) {
        viewModelScope.launch {
            val message = withContext(Dispatchers.IO) { run(action, DataStore.selectedGroup) }
            if (message != null) _messages.send(message)
        }
    }

    /** Does [action] on group [groupId]; returns the message to show, if any. */
    @StringRes
    private suspend fun run(action: MainAction, groupId: Long): Int? {
        val profiles = { SagerDatabase.proxyDao.getByGroup(groupId) }
        when (action) {
            MainAction.UpdateCurrentSubscription -> {
                val group = SagerDatabase.groupDao.getById(groupId)
                if (group == null || group.type != GroupType.SUBSCRIPTION || group.subscription == null) {
                    return R.string.main_group_not_subscription
                }
                GroupUpdater.startUpdate(group, true)
            }
            MainAction.ClearTrafficStatistics -> update(groupId, profiles()) { tx = 0L; rx = 0L }
            MainAction.ClearTestResults -> update(groupId, profiles()) {
                status = ProxyEntity.STATUS_UNTESTED
                ping = 0
                error = null
            }
            // The first of each share link (in list order) stays; corrupt profiles are left alone.
            MainAction.RemoveDuplicateServers -> {
                val seen = HashSet<String>()
                profiles().filter { p ->
                    val link = runCatching { p.toStdLink(false) }.getOrNull()
                    link != null && !seen.add(link)
                }.forEach { ProfileManager.deleteProfile(groupId, it.id) }
            }
            MainAction.DeleteUnavailable -> profiles()
                .filter { it.status == ProxyEntity.STATUS_UNREACHABLE || it.status == ProxyEntity.STATUS_ERROR }
                .forEach { ProfileManager.deleteProfile(groupId, it.id) }
            MainAction.TcpPing, MainAction.UrlTest -> _tests.send(action)
        }
        return null
    }

    /** Applies [change] to each of [profiles], stores them and reloads the group's listeners. */
    private suspend fun update(groupId: Long, profiles: List<ProxyEntity>, change: ProxyEntity.() -> Unit) {
        profiles.forEach { SagerDatabase.proxyDao.updateProxy(it.apply(change)) }
        GroupManager.postReload(groupId)
    }
}

/*
 * Starts an update for a found group on the main thread; unknown ids are ignored and the type
 * isn't checked.
 */
package top.eldevio.mikubox.ui.page.group

import io.nekohasekai.sagernet.group.GroupUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Starts an update for one group. */
suspend fun GroupViewModel.updateGroup(groupId: Long) {
    findGroup(groupId)?.let { group ->
        withContext(Dispatchers.Main) { GroupUpdater.startUpdate(group, true) }
    }
}

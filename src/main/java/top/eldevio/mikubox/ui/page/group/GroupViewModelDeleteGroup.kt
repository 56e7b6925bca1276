/*
 * Deletes a group and reloads, but does nothing for unknown ids, the ungrouped group, or a group
 * GroupUpdater is currently updating.
 */
package top.eldevio.mikubox.ui.page.group

import io.nekohasekai.sagernet.database.GroupManager
import io.nekohasekai.sagernet.group.GroupUpdater

/** Delete a group then refresh. */
suspend fun GroupViewModel.deleteGroup(groupId: Long) {
    val group = findGroup(groupId) ?: return
    if (!group.ungrouped && group.id !in GroupUpdater.updating) {
        GroupManager.deleteGroup(listOf(group))
        reload()
    }
}

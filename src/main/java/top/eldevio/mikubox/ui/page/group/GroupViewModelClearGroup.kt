/*
 * Delegates directly, without reloading the list or checking that the id exists.
 */
package top.eldevio.mikubox.ui.page.group

import io.nekohasekai.sagernet.database.GroupManager

/** Clears the given group through [GroupManager]. */
suspend fun GroupViewModel.clearGroup(groupId: Long) {
    GroupManager.clearGroup(groupId)
}

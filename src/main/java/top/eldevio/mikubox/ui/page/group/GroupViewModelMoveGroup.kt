/*
 * Reorders groups by swapping the userOrder values of two entries in cachedGroups, writing both
 * rows and reloading.
 */
package top.eldevio.mikubox.ui.page.group

import io.nekohasekai.sagernet.database.SagerDatabase

/**
 * Swap the display order of [groupId] with the group [delta] positions away,
 * persist both via `userOrder`, then refresh the list.
 */
suspend fun GroupViewModel.moveGroup(groupId: Long, delta: Int) {
    val ordered = cachedGroups.toMutableList()
    val idx = ordered.indexOfFirst { it.id == groupId }
    val target = idx + delta
    // Out-of-range moves do nothing: moving the first group with delta -1 gives target -1 and
    // returns.
    if (idx == -1 || target < 0 || target >= ordered.size) return

    val a = ordered[idx]
    val b = ordered[target]
    val tmp = a.userOrder
    a.userOrder = b.userOrder
    b.userOrder = tmp
    SagerDatabase.groupDao.updateGroup(a)
    SagerDatabase.groupDao.updateGroup(b)
    reload()
}

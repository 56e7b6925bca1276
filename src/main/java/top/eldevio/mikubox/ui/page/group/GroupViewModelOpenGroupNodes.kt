/*
 * Selects the group whose nodes are opened, fixes an unset or stale proxy selection, then navigates.
 */
package top.eldevio.mikubox.ui.page.group

import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.SagerDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Makes [groupId] the profiles page's group, selects its first node when no valid proxy is
 * selected yet, then calls [onNavigate] on the main thread.
 */
suspend fun GroupViewModel.openGroupNodes(groupId: Long, onNavigate: () -> Unit) {
    DataStore.selectedGroup = groupId
    val proxies = SagerDatabase.proxyDao.getByGroup(groupId)
    // A selected id of 0, or one missing from the database, is replaced by the group's first
    // proxy; an empty group changes nothing.
    if (proxies.isNotEmpty() &&
        (DataStore.selectedProxy == 0L || SagerDatabase.proxyDao.getById(DataStore.selectedProxy) == null)
    ) {
        DataStore.selectedProxy = proxies.first().id
    }
    withContext(Dispatchers.Main) {
        onNavigate()
    }
}

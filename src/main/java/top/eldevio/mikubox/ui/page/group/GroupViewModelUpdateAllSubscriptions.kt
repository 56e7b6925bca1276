/*
 * Starts updates for all subscription groups, reading the list from the database rather than
 * cachedGroups.
 */
package top.eldevio.mikubox.ui.page.group

import io.nekohasekai.sagernet.GroupType
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.group.GroupUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Trigger an update for every subscription group. */
suspend fun GroupViewModel.updateAllSubscriptions() {
    SagerDatabase.groupDao.allGroups().filter { it.type == GroupType.SUBSCRIPTION }.let { groups ->
        withContext(Dispatchers.Main) {
            // Each startUpdate call runs on the main thread, including for groups already
            // updating.
            groups.forEach { GroupUpdater.startUpdate(it, true) }
        }
    }
}

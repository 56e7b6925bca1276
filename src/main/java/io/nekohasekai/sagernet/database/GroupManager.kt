/*
 * Changes to profile groups that the pages ask for, each told to the registered listeners.
 */
package io.nekohasekai.sagernet.database

object GroupManager {

    interface Listener {
        suspend fun groupAdd(group: ProxyGroup)
        suspend fun groupUpdated(group: ProxyGroup)
        suspend fun groupUpdated(groupId: Long)
        suspend fun groupRemoved(groupId: Long)
    }

    private val listeners = ArrayList<Listener>()

    fun addListener(listener: Listener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun removeListener(listener: Listener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    private suspend fun notify(event: suspend Listener.() -> Unit) {
        synchronized(listeners) { listeners.toList() }.forEach { it.event() }
    }

    suspend fun postUpdate(group: ProxyGroup) = notify { groupUpdated(group) }

    suspend fun postReload(groupId: Long) = notify { groupUpdated(groupId) }

    /** Stores a new group after the others and tells the listeners, which update a new subscription. */
    suspend fun createGroup(group: ProxyGroup) {
        group.userOrder = SagerDatabase.groupDao.nextOrder()
        group.id = SagerDatabase.groupDao.createGroup(group)
        notify { groupAdd(group) }
    }

    /** Removes every profile of the group; the group itself stays. */
    suspend fun clearGroup(groupId: Long) {
        SagerDatabase.proxyDao.deleteByGroup(groupId)
        postReload(groupId)
    }

    /** Removes the groups together with their profiles. */
    suspend fun deleteGroup(groups: List<ProxyGroup>) {
        SagerDatabase.groupDao.deleteGroup(groups)
        for (group in groups) {
            SagerDatabase.proxyDao.deleteByGroup(group.id)
            notify { groupRemoved(group.id) }
        }
    }
}

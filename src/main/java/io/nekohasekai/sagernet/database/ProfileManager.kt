/*
 * Changes to profiles and routing rules, each told to the registered listeners.
 */
package io.nekohasekai.sagernet.database

import io.nekohasekai.sagernet.aidl.TrafficData
import io.nekohasekai.sagernet.fmt.AbstractBean

object ProfileManager {

    interface Listener {
        suspend fun onAdd(profile: ProxyEntity)
        suspend fun onUpdated(data: TrafficData)
        suspend fun onUpdated(profile: ProxyEntity, noTraffic: Boolean)
        suspend fun onRemoved(groupId: Long, profileId: Long)
    }

    interface RuleListener {
        suspend fun onAdd(rule: RuleEntity)
        suspend fun onUpdated(rule: RuleEntity)
        suspend fun onRemoved(ruleId: Long)
        suspend fun onCleared()
    }

    private val listeners = ArrayList<Listener>()
    private val ruleListeners = ArrayList<RuleListener>()

    fun addListener(listener: Listener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun removeListener(listener: Listener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    fun addListener(listener: RuleListener) {
        synchronized(ruleListeners) { ruleListeners.add(listener) }
    }

    fun removeListener(listener: RuleListener) {
        synchronized(ruleListeners) { ruleListeners.remove(listener) }
    }

    private suspend fun notify(event: suspend Listener.() -> Unit) {
        synchronized(listeners) { listeners.toList() }.forEach { it.event() }
    }

    private suspend fun notifyRules(event: suspend RuleListener.() -> Unit) {
        synchronized(ruleListeners) { ruleListeners.toList() }.forEach { it.event() }
    }

    /** Stores a profile of [bean] at the end of group [groupId] and tells the listeners. */
    suspend fun createProfile(groupId: Long, bean: AbstractBean): ProxyEntity {
        val profile = ProxyEntity(groupId, bean)
        profile.userOrder = SagerDatabase.proxyDao.nextOrder(groupId)
        profile.id = SagerDatabase.proxyDao.insert(profile)
        notify { onAdd(profile) }
        return profile
    }

    /** Stores the changed [profile] and tells the listeners. */
    suspend fun updateProfile(profile: ProxyEntity) {
        SagerDatabase.proxyDao.updateProxy(profile)
        notify { onUpdated(profile, true) }
    }

    suspend fun deleteProfile(groupId: Long, profileId: Long) {
        if (SagerDatabase.proxyDao.deleteById(profileId) == 0) return
        if (DataStore.selectedProxy == profileId) DataStore.selectedProxy = 0L
        notify { onRemoved(groupId, profileId) }
    }

    /** Stores [rule] after the last rule and tells the rule listeners. */
    suspend fun createRule(rule: RuleEntity): RuleEntity {
        rule.userOrder = SagerDatabase.rulesDao.nextOrder()
        rule.id = SagerDatabase.rulesDao.createRule(rule)
        notifyRules { onAdd(rule) }
        return rule
    }

    suspend fun updateRule(rule: RuleEntity) {
        SagerDatabase.rulesDao.updateRule(rule)
        notifyRules { onUpdated(rule) }
    }

    suspend fun deleteRule(ruleId: Long) {
        if (SagerDatabase.rulesDao.deleteById(ruleId) == 0) return
        notifyRules { onRemoved(ruleId) }
    }
}

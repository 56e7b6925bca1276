/*
 * Subscription updates: fetches a group's subscription link, replaces the group's profiles with
 * the ones the reply lists, and records the quota and expiry from its subscription-userinfo
 * header. Progress is kept per group while an update runs.
 */
package io.nekohasekai.sagernet.group

import android.widget.Toast
import io.nekohasekai.sagernet.database.GroupManager
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.database.SubscriptionBean
import io.nekohasekai.sagernet.fmt.parseShareLinks
import io.nekohasekai.sagernet.ktx.Logs
import io.nekohasekai.sagernet.ktx.app
import io.nekohasekai.sagernet.ktx.onMainDispatcher
import io.nekohasekai.sagernet.ktx.readableMessage
import io.nekohasekai.sagernet.ktx.runOnIoDispatcher
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object GroupUpdater {

    /** How far an update is: [progress] of [max] steps done. */
    data class Progress(val progress: Int, val max: Int)

    /** Ids of the groups being updated now. */
    val updating: MutableSet<Long> = Collections.synchronizedSet(HashSet())

    val progress: MutableMap<Long, Progress> = ConcurrentHashMap()

    private const val STEPS = 3

    /**
     * Starts an update of [group] in the background unless one is running already; [byUser] tells
     * an update the user asked for from an automatic one.
     */
    fun startUpdate(group: ProxyGroup, byUser: Boolean) {
        runOnIoDispatcher { executeUpdate(group, byUser) }
    }

    /**
     * Runs one update; returns false when none ran or it failed. A failed update the user asked
     * for says why, over whatever screen is shown; an automatic one only logs it.
     */
    suspend fun executeUpdate(group: ProxyGroup, byUser: Boolean): Boolean {
        val subscription = group.subscription ?: return false
        if (!updating.add(group.id)) return false
        try {
            step(group.id, 0)
            val connection = URL(subscription.link).openConnection() as HttpURLConnection
            val body = try {
                connection.connectTimeout = 15_000
                connection.readTimeout = 15_000
                if (connection.responseCode !in 200..299) {
                    error("HTTP ${connection.responseCode} from ${subscription.link}")
                }
                subscription.subscriptionUserinfo = connection.getHeaderField("subscription-userinfo")
                connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
            step(group.id, 1)

            val beans = parseShareLinks(body)
            SagerDatabase.proxyDao.deleteByGroup(group.id)
            SagerDatabase.proxyDao.insert(beans.mapIndexed { index, bean ->
                ProxyEntity(group.id, bean).apply { userOrder = index + 1L }
            })
            step(group.id, 2)

            readUserinfo(subscription)
            subscription.lastUpdated = (System.currentTimeMillis() / 1000).toInt()
            SagerDatabase.groupDao.updateGroup(group)
            step(group.id, STEPS)
            return true
        } catch (e: Exception) {
            Logs.w(e)
            if (byUser) onMainDispatcher { Toast.makeText(app, e.readableMessage, Toast.LENGTH_LONG).show() }
            return false
        } finally {
            updating.remove(group.id)
            progress.remove(group.id)
            GroupManager.postUpdate(group)
        }
    }

    private suspend fun step(groupId: Long, done: Int) {
        progress[groupId] = Progress(done, STEPS)
        GroupManager.postReload(groupId)
    }

    /** Takes used bytes, remaining bytes and expiry from the header "upload=..; download=..; total=..; expire=..". */
    private fun readUserinfo(subscription: SubscriptionBean) {
        val fields = subscription.subscriptionUserinfo.orEmpty().split(';').mapNotNull {
            val parts = it.split('=', limit = 2)
            if (parts.size == 2) parts[0].trim().lowercase() to parts[1].trim().toLongOrNull() else null
        }.toMap()
        val used = (fields["upload"] ?: 0L) + (fields["download"] ?: 0L)
        val total = fields["total"] ?: 0L
        subscription.bytesUsed = used
        subscription.bytesRemaining = (total - used).coerceAtLeast(0L)
        subscription.expiryDate = fields["expire"]?.takeIf { it > 0 }?.toInt()
    }
}

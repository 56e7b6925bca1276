/*
 * Builds the group screen state: at creation and on every GroupManager add, update or remove
 * event, it reloads all groups from the database on the IO dispatcher, derives node counts, quota,
 * expiry and health per group, and publishes one GroupUiState through uiState. The same list is
 * kept in cachedGroups for lookup and reordering by the package's extension functions. The
 * listener is registered in init and removed in onCleared.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.nekohasekai.sagernet.GroupType
import io.nekohasekai.sagernet.database.GroupManager
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.fmt.toUniversalLink
import io.nekohasekai.sagernet.group.GroupUpdater
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupViewModel : ViewModel(), GroupManager.Listener {

    /** Runs reloads one at a time, in call order, so an older read never overwrites a newer one. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val reloads = Dispatchers.IO.limitedParallelism(1)

    private val _uiState = MutableStateFlow(GroupUiState(emptyList(), 0, 0, 0, false))
    val uiState: StateFlow<GroupUiState> = _uiState.asStateFlow()

    /** Groups from the latest reload, searched by [findGroup] before the database. */
    var cachedGroups: List<ProxyGroup> = emptyList()

    /**
     * Registers before the first reload, so group changes from then on trigger reloads.
     */
    init {
        GroupManager.addListener(this)
        reload()
    }

    override fun onCleared() {
        GroupManager.removeListener(this)
    }

    override suspend fun groupAdd(group: ProxyGroup) {
        // Waits 300 ms and reloads, then starts an update on the main thread for a new
        // subscription group that is not already updating.
        delay(300)
        reload()
        if (group.type == GroupType.SUBSCRIPTION && group.id !in GroupUpdater.updating) {
            withContext(Dispatchers.Main) { GroupUpdater.startUpdate(group, true) }
        }
    }

    override suspend fun groupUpdated(group: ProxyGroup) = reload()
    override suspend fun groupUpdated(groupId: Long) = reload()
    override suspend fun groupRemoved(groupId: Long) = reload()

    fun reload() {
        // Each call launches its own coroutine off the main thread in viewModelScope, so database
        // reads stay off the main thread and stop once the view model is cleared.
        viewModelScope.launch(reloads) {
            val list = SagerDatabase.groupDao.allGroups().toMutableList()

            // Hide the empty ungrouped group when other groups exist.
            val ungrouped = list.firstOrNull { it.ungrouped }
            // A lone ungrouped group always stays; it is dropped only when other groups exist and
            // it holds zero proxies.
            if (list.size > 1 && ungrouped != null
                && SagerDatabase.proxyDao.countByGroup(ungrouped.id) == 0L
            ) {
                list.removeAll { it.ungrouped }
            }

            // Set before the items are built, so findGroup and moveGroup see the groups that are
            // shown, in the same order.
            cachedGroups = list

            val items = list.map { g ->
                val nodeCount = SagerDatabase.proxyDao.countByGroup(g.id).toInt()
                val m = parseSubMetrics(g)
                val updating = g.id in GroupUpdater.updating
                // Progress is shown only while updating with a positive max, which avoids division
                // by zero; 3 of 12 gives 0.25, clamped to 0..1.
                val prog = GroupUpdater.progress[g.id]?.takeIf { updating && it.max > 0 }
                    ?.let { it.progress.toFloat() / it.max }?.coerceIn(0f, 1f)
                GroupItemUi(
                    id = g.id,
                    name = g.displayName(),
                    isSubscription = g.type == GroupType.SUBSCRIPTION,
                    ungrouped = g.ungrouped,
                    username = g.subscription?.username.orEmpty(),
                    nodeCount = nodeCount,
                    lastUpdatedSec = g.subscription?.lastUpdated ?: 0,
                    hasQuota = m.hasQuota,
                    usedBytes = m.usedBytes,
                    totalBytes = m.totalBytes,
                    percent = m.percent,
                    daysLeft = m.daysLeft,
                    health = m.health,
                    isUpdating = updating,
                    updateProgress = prog,
                    universalLink = if (g.type == GroupType.SUBSCRIPTION) g.toUniversalLink() else "",
                )
            }

            _uiState.update {
                GroupUiState(
                    groups = items,
                    subCount = items.count { it.isSubscription },
                    totalNodes = items.sumOf { it.nodeCount },
                    // Warning = near limit, Danger = expired
                    attentionCount = items.count {
                        it.isSubscription && (it.health == GroupHealth.Warning || it.health == GroupHealth.Danger)
                    },
                    hasPluginContext = true,
                )
            }
        }
    }

    /**
     * Non-subscription groups get Neutral health, which attentionCount never counts; a
     * subscription group without subscription data gets Healthy.
     */
    private fun parseSubMetrics(group: ProxyGroup): SubMetrics {
        fun extract(info: String, pattern: String): Long? {
            val m = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(info)
            // Only the first match counts; no match, or a number too large for a Long, gives null,
            // which is treated as 0.
            return if (m.find()) m.group(1)?.toLongOrNull() else null
        }

        if (group.type != GroupType.SUBSCRIPTION) return SubMetrics(health = GroupHealth.Neutral)
        val sub = group.subscription ?: return SubMetrics(health = GroupHealth.Healthy)

        // Use the tracked counters when present and no subscription-userinfo was stored (the
        // counters can't tell a used-up quota from none), otherwise parse subscription-userinfo.
        var used: Long
        var total: Long
        var expireSec: Long

        if (sub.subscriptionUserinfo.isNullOrBlank() && (sub.bytesUsed > 0 || sub.bytesRemaining > 0)) {
            used = sub.bytesUsed.coerceAtLeast(0L)
            total = sub.bytesRemaining.coerceAtLeast(0L)
            // The counter holds remaining bytes, so 3 GB used and 7 GB remaining make a 10 GB
            // total; zero remaining leaves total 0, which skips the quota checks.
            if (total > 0) total += used
            expireSec = sub.expiryDate?.takeIf { it > 0 }?.toLong() ?: 0L
        } else {
            val rawInfo = sub.subscriptionUserinfo?.takeIf { it.isNotBlank() }
            if (rawInfo != null) {
                used = (extract(rawInfo, "upload=([0-9]+)") ?: 0L) +
                    (extract(rawInfo, "download=([0-9]+)") ?: 0L)
                total = extract(rawInfo, "total=([0-9]+)") ?: 0L
                expireSec = extract(rawInfo, "expire=([0-9]+)") ?: 0L
            } else {
                used = 0L
                total = 0L
                expireSec = 0L
            }
        }

        val hasQuota = used > 0 || total > 0
        val percent =
            if (total > 0) ((used * 100L) / total).toInt().coerceIn(0, 100) else 0
        val daysLeft: Int? = if (expireSec > 0) {
            val secs = expireSec - System.currentTimeMillis() / 1000L
            // Partial days round up: 90000 seconds left gives (90000 + 86399) / 86400 = 2, and a
            // past expiry gives 0.
            if (secs <= 0) 0 else ((secs + 86399) / 86400).toInt()
        } else null
        val health = when {
            (daysLeft != null && daysLeft <= 0) || (total > 0 && used >= total) -> GroupHealth.Danger
            (daysLeft != null && daysLeft <= 5) || (total > 0 && percent >= 80) -> GroupHealth.Warning
            else -> GroupHealth.Healthy
        }
        return SubMetrics(hasQuota, used, total, percent, daysLeft, health)
    }

    /** Looks up a group in the cached list, falling back to the database. */
    fun findGroup(groupId: Long): ProxyGroup? =
        cachedGroups.firstOrNull { it.id == groupId } ?: SagerDatabase.groupDao.getById(groupId)
}

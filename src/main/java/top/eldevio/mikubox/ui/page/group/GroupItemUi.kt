/*
 * Display model for one group card, holding its identity, subscription user, node count, quota
 * figures with percent and optional days left, health, update progress and share link.
 */
package top.eldevio.mikubox.ui.page.group

data class GroupItemUi(
    val id: Long,
    val name: String,
    val isSubscription: Boolean,
    val ungrouped: Boolean,
    val username: String,
    val nodeCount: Int,
    val lastUpdatedSec: Int,
    val hasQuota: Boolean,
    val usedBytes: Long,
    val totalBytes: Long,
    val percent: Int,
    val daysLeft: Int?,
    val health: GroupHealth,
    val isUpdating: Boolean,
    val updateProgress: Float?,
    val universalLink: String
)

/*
 * Plain value holder; the only added behaviour is the secondary constructor.
 */
package top.eldevio.mikubox.ui.page.group

/** 订阅的流量配额与到期指标。 */
data class SubMetrics(
    val hasQuota: Boolean,
    val usedBytes: Long,
    val totalBytes: Long,
    val percent: Int,
    val daysLeft: Int?,
    val health: GroupHealth,
) {
    /**
     * Sets hasQuota false, zero bytes, zero percent and a null daysLeft, keeping only the given
     * health.
     */
    constructor(health: GroupHealth) : this(false, 0L, 0L, 0, null, health)
}

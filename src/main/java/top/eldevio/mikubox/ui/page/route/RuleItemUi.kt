/*
 * Immutable display row for one routing rule, with its ids, labels and enabled state.
 */
package top.eldevio.mikubox.ui.page.route

data class RuleItemUi(
    val id: Long,
    val name: String,
    val summary: String,
    val outboundCode: Long,
    val outboundLabel: String,
    val enabled: Boolean,
)

/*
 * Holds the group list together with the summary counts for the group screen.
 */
package top.eldevio.mikubox.ui.page.group

data class GroupUiState(
    val groups: List<GroupItemUi>,
    val subCount: Int,
    val totalNodes: Int,
    val attentionCount: Int,
)

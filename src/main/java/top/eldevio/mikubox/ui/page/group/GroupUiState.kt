/*
 * Holds the group list together with the summary counts for the group screen.
 */
package top.eldevio.mikubox.ui.page.group

data class GroupUiState(
    val groups: List<GroupItemUi>,
    val subCount: Int,
    val totalNodes: Int,
    val attentionCount: Int,
    /** Whether the edit and copy chips act: true once the groups have been read. */
    val hasPluginContext: Boolean,
)

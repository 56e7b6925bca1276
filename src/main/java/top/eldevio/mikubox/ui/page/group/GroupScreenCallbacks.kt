/*
 * Actions the group list screen can raise, bundled as lambdas; each per-group action receives the
 * GroupItemUi it targets, moves also carry a MoveDirection, and menu, create and update-all take
 * no argument.
 */
package top.eldevio.mikubox.ui.page.group

data class GroupScreenCallbacks(
    val onOpenMenu: () -> Unit,
    val onCreateGroup: () -> Unit,
    val onUpdateAll: () -> Unit,
    val onOpenGroup: (GroupItemUi) -> Unit,
    val onEditGroup: (GroupItemUi) -> Unit,
    val onUpdateGroup: (GroupItemUi) -> Unit,
    val onMoveGroup: (GroupItemUi, MoveDirection) -> Unit,
    val onShareUniversalQr: (GroupItemUi) -> Unit,
    val onCopyUniversalLink: (GroupItemUi) -> Unit,
    val onExportClipboard: (GroupItemUi) -> Unit,
    val onExportFile: (GroupItemUi) -> Unit,
    val onClearGroup: (GroupItemUi) -> Unit,
    val onDeleteGroup: (GroupItemUi) -> Unit
)

/** How far a group moves in the list: -1 is one place up, +1 one place down (moveGroup's delta). */
typealias MoveDirection = Int

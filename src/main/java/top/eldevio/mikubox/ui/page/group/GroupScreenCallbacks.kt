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
    val onDeleteGroup: (GroupItemUi) -> Unit,
    /** Opens the group editor on [GroupItemUi] (null: a new subscription) with its link prefilled. */
    val onAdd: (GroupItemUi?, String) -> Unit,
    /** Writes the group's subscription link on an NFC tag. */
    val onShareNfc: (GroupItemUi) -> Unit,
    /** Adds the links of an NFC tag to the group. */
    val onNfcRead: (GroupItemUi) -> Unit,
    /** Writes the group's profile links on an NFC tag. */
    val onNfcWrite: (GroupItemUi) -> Unit,
)

/** How far a group moves in the list: -1 is one place up, +1 one place down (moveGroup's delta). */
typealias MoveDirection = Int

/*
 * The row actions of the group options sheet as GroupScreenSection builds it: each closes the
 * sheet (clears its state) and then acts on the group.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.runtime.MutableState

/** Index 0 edits the group, 1 updates it, 2 copies its share link, 3 exports it to the clipboard. */
class GroupOptionAction(
    private val callbacks: GroupScreenCallbacks,
    private val ui: GroupItemUi,
    private val sheetState: MutableState<Any?>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        sheetState.value = null
        when (index) {
            0 -> callbacks.onEditGroup(ui)
            1 -> callbacks.onUpdateGroup(ui)
            2 -> callbacks.onCopyUniversalLink(ui)
            else -> callbacks.onExportClipboard(ui)
        }
    }
}

/** Closes the sheet and puts the group into [target], whose dialog (index 0 share, 1 delete) then opens. */
class GroupOptionStateAction(
    private val ui: GroupItemUi,
    private val sheetState: MutableState<Any?>,
    private val target: MutableState<Any?>,
    @Suppress("unused") private val index: Int,
) : () -> Unit {
    override fun invoke() {
        sheetState.value = null
        target.value = ui
    }
}

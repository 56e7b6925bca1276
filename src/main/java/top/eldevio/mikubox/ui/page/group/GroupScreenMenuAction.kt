/*
 * Because the class implements Function0<Unit>, an instance can be passed directly as a () -> Unit
 * click handler, and GroupScreenButtonContent uses it this way.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.runtime.MutableState

// Closes the group menu, then runs the callback chosen by classId.
class GroupScreenMenuAction(
    val callbacks: GroupScreenCallbacks,
    val item: GroupItemUi,
    val menuState: MutableState<GroupItemUi?>,
    val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        // Every code passes the whole item; an unknown code deletes the group.
        when (classId) {
            0 -> {
                // Every branch sets the menu state to null before its callback, so the menu is
                // closed by the time the callback runs.
                menuState.value = null
                callbacks.onShareUniversalQr(item)
            }
            1 -> {
                menuState.value = null
                callbacks.onCopyUniversalLink(item)
            }
            2 -> {
                menuState.value = null
                callbacks.onExportClipboard(item)
            }
            3 -> {
                menuState.value = null
                callbacks.onExportFile(item)
            }
            4 -> {
                menuState.value = null
                callbacks.onClearGroup(item)
            }
            else -> {
                menuState.value = null
                callbacks.onDeleteGroup(item)
            }
        }
    }
}

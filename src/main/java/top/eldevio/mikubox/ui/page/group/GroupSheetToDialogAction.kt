/*
 * Sets the sheet state to null first and then stores the item ui in the dialog state. Both classId
 * branches do exactly the same thing.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.runtime.MutableState

class GroupSheetToDialogAction(
    private val ui: top.eldevio.mikubox.ui.page.group.GroupItemUi,
    private val sheetState: MutableState<Any?>,
    private val dialogState: MutableState<Any?>,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                sheetState.value = null
                dialogState.value = ui
            }

            else -> {
                sheetState.value = null
                dialogState.value = ui
            }
        }
    }
}

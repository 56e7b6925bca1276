/*
 * Sets the second state to null first and then stores the item ui in the third state. Both classId
 * branches do exactly the same thing.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.runtime.MutableState

class GroupScreenLambda22(
    private val ui: top.eldevio.mikubox.ui.page.group.GroupItemUi,
    private val state2: MutableState<Any?>,
    private val state3: MutableState<Any?>,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                state2.value = null
                state3.value = ui
            }

            else -> {
                state2.value = null
                state3.value = ui
            }
        }
    }
}

/*
 * Closes the menu by setting menuState to false, then runs action.
 */
package top.eldevio.mikubox.ui.page.profiles

import androidx.compose.runtime.MutableState

class ProfileMenuClickLambda(val action: () -> Unit, val menuState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        menuState.value = false
        action()
        return
    }
}

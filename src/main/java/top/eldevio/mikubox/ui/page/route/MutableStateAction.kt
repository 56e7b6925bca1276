/*
 * Click handler that writes one fixed value, chosen by classId, into a shared MutableState. It
 * writes false or true for flag holders, an ActiveSettingDialog to open a dialog, or null to clear
 * one.
 */
package top.eldevio.mikubox.ui.page.route

import androidx.compose.runtime.MutableState
import top.eldevio.mikubox.ui.page.settings.ActiveSettingDialog

class MutableStateAction(
    private val state: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> state.value = false
            1 -> state.value = null
            2 -> state.value = ActiveSettingDialog.ColorPicker
            3 -> state.value = null
            4 -> state.value = ActiveSettingDialog.DpiConfig
            5 -> state.value = null
            6 -> state.value = ActiveSettingDialog.UrlTestConfig
            7 -> state.value = null
            8 -> state.value = ActiveSettingDialog.MtuPicker
            // Cases 8 and 9 both open MtuPicker.
            9 -> state.value = ActiveSettingDialog.MtuPicker
            10 -> state.value = null
            11 -> state.value = null
            12 -> state.value = null
            13 -> state.value = null
            // Toggles the current flag. The state must already hold a non-null Boolean, otherwise
            // the cast throws.
            14 -> state.value = !(state.value as Boolean)
            15 -> state.value = !(state.value as Boolean)
            16 -> state.value = false
            17 -> state.value = true
            18 -> state.value = false
            19 -> state.value = true
            20 -> state.value = false
            else -> state.value = false
        }
    }
}

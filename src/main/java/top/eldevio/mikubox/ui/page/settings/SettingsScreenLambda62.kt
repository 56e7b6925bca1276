/*
 * Opens a log buffer size text dialog by writing a prefilled TextInput into the shared dialog
 * state, with a SettingsScreenLambda69 as its confirm handler.
 */
package top.eldevio.mikubox.ui.page.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Opens the log buffer size input dialog; [variant] selects which confirm handler is used.
 */
class SettingsScreenLambda62(
    val uiState: State<SettingsUiState>,
    val callbacks: SettingsScreenCallbacks,
    val dialogState: MutableState<ActiveSettingDialog>,
    val variant: Int,
) : () -> Unit {

    override fun invoke() {
        when (variant) {
            0 -> {
                // The prefill falls back to 50 when the stored size is zero or negative: 0 gives
                // "50", and 128 gives "128".
                val logBufSize = uiState.value.logBufSize
                var size: Int? = logBufSize
                if (logBufSize <= 0) {
                    size = null
                }
                val string = (size ?: 50).toString()
                // Variant 2 parses the entered text and stores it, replacing non-numeric or
                // non-positive input with 50.
                val onConfirm = SettingsScreenLambda69(callbacks, 2)
                val input = ActiveSettingDialog.TextInput("Log buffer size (kb)", string, null, 3, onConfirm, 12)
                dialogState.value = input
            }
            else -> {
                val logBufSize = uiState.value.logBufSize
                var size: Int? = logBufSize
                if (logBufSize <= 0) {
                    size = null
                }
                val string = (size ?: 50).toString()
                // Variant 12 reaches the fallback branch of SettingsScreenLambda69, which applies
                // the same parse-and-default rule.
                val onConfirm = SettingsScreenLambda69(callbacks, 12)
                val input = ActiveSettingDialog.TextInput("Log buffer size (kb)", string, null, 3, onConfirm, 12)
                dialogState.value = input
            }
        }
    }
}

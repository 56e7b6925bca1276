/*
 * Opens a log buffer size text dialog by writing a prefilled TextInput into the shared dialog
 * state, with a SettingsScreenIntSetter as its confirm handler.
 */
package top.eldevio.mikubox.ui.page.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Opens the log buffer size input dialog; [variant] selects which confirm handler is used.
 */
class SettingsScreenLogBufferAction(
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
                val initialValue = (size ?: 50).toString()
                // Variant 2 parses the entered text and stores it, replacing non-numeric or
                // non-positive input with 50.
                val onConfirm = SettingsScreenIntSetter(callbacks, 2)
                dialogState.value = ActiveSettingDialog.TextInput("Log buffer size (kb)", initialValue, null, 3, onConfirm, 12)
            }
            else -> {
                val logBufSize = uiState.value.logBufSize
                var size: Int? = logBufSize
                if (logBufSize <= 0) {
                    size = null
                }
                val initialValue = (size ?: 50).toString()
                // Variant 12 reaches the fallback branch of SettingsScreenIntSetter, which applies
                // the same parse-and-default rule.
                val onConfirm = SettingsScreenIntSetter(callbacks, 12)
                dialogState.value = ActiveSettingDialog.TextInput("Log buffer size (kb)", initialValue, null, 3, onConfirm, 12)
            }
        }
    }
}

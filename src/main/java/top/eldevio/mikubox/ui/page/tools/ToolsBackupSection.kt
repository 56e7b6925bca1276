/*
 * Binds the three backup flags to BackupExportCard: it reads each MutableState for display, wraps
 * its setter in a remembered callback, and builds the two button actions from ToolsCallbacks.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

@Composable
internal fun LazyItemScope.ToolsBackupSection(
    checked: MutableState<Boolean>,
    checked2: MutableState<Boolean>,
    checked3: MutableState<Boolean>,
    color: Color,
    callbacks: ToolsCallbacks,
) {
    val value = checked.value
    // The key is the state object rather than its value, so the callback stays one instance across
    // toggles and is rebuilt only when a different state is passed.
    val onChange = remember(checked) {
        { v: Boolean -> checked.value = v }
    }
    val value2 = checked2.value
    val onChange2 = remember(checked2) {
        { v: Boolean -> checked2.value = v }
    }
    val value3 = checked3.value
    val onChange3 = remember(checked3) {
        { v: Boolean -> checked3.value = v }
    }
    BackupExportCard(
        checked = value,
        onChange = onChange,
        checked2 = value2,
        onChange2 = onChange2,
        checked3 = value3,
        onChange3 = onChange3,
        color = color,
        onExport = remember(callbacks, checked, checked2, checked3) {
            {
                // Flags are read from the states at click time, so the call gets their current
                // values even though the lambda was remembered earlier; the onRestore slot below
                // calls onShareBackup with the same flags.
                callbacks.onExportBackup(
                    checked.value,
                    checked2.value,
                    checked3.value
                )
            }
        },
        onRestore = remember(callbacks, checked, checked2, checked3) {
            {
                callbacks.onShareBackup(
                    checked.value,
                    checked2.value,
                    checked3.value
                )
            }
        }
    )
}

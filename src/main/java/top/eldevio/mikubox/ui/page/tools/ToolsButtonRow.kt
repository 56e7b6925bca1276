/*
 * Draws the restore and reset controls in one of two layouts picked by classId: id 0 delegates to
 * BackupRestoreAndResetCard, and any other id lays out an outlined button and a text button in a
 * row.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.page.settings.SettingsScreenKt

private class ToolsButtonRow(
    private val onRestore: () -> Unit,
    private val onReset: () -> Unit,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> BackupRestoreAndResetCard(onRestore = onRestore, onReset = onReset)
            else -> Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The click lambda is remembered with both callbacks as keys, so a new one is
                // built only when either of them changes.
                OutlinedButton(
                    onClick = remember(onRestore, onReset) {
                        {
                            onRestore()
                            onReset()
                        }
                    },
                    shape = CircleShape,
                    content = SettingsScreenKt.`_lambda$_1729158668`
                )
                // The text button takes onReset directly, with no wrapper.
                TextButton(
                    onClick = onReset,
                    content = SettingsScreenKt.`_lambda$_207216961`
                )
            }
        }
    }
}

/*
 * Holds the three flag values with their change callbacks, the accent color and the two button
 * actions, and passes each one unchanged to BackupExportCard when invoked, so the card shows
 * exactly the values this object was built with.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class ToolsBackupExportCardContent(
    private val checked: Boolean,
    private val onChange: (Boolean) -> Unit,
    private val checked2: Boolean,
    private val onChange2: (Boolean) -> Unit,
    private val checked3: Boolean,
    private val onChange3: (Boolean) -> Unit,
    private val color: Color,
    private val onExport: () -> Unit,
    private val onRestore: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        BackupExportCard(
            checked = checked, onChange = onChange,
            checked2 = checked2, onChange2 = onChange2,
            checked3 = checked3, onChange3 = onChange3,
            color = color, onExport = onExport,
            onRestore = onRestore
        )
    }
}

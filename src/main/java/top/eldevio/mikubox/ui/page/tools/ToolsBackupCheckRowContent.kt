/*
 * Holds a check row's title, checked flag, change callback and compact flag, and passes them
 * unchanged to BackupCheckRow when invoked.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.runtime.Composable

private class ToolsBackupCheckRowContent(
    private val title: String,
    private val checked: Boolean,
    private val onCheckedChange: (Boolean) -> Unit,
    private val compact: Boolean,
) {
    @Composable
    operator fun invoke() {
        BackupCheckRow(
            title = title,
            checked = checked,
            onCheckedChange = onCheckedChange,
            compact = compact
        )
    }
}

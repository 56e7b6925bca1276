/*
 * Holds the three flag values with their change callbacks, the accent color and the two button
 * actions, and passes each one unchanged to BackupExportCard when invoked, so the card shows
 * exactly the values this object was built with.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class ToolsBackupExportCardContent(
    private val includeProfiles: Boolean,
    private val onProfilesChange: (Boolean) -> Unit,
    private val includeRules: Boolean,
    private val onRulesChange: (Boolean) -> Unit,
    private val includeSettings: Boolean,
    private val onSettingsChange: (Boolean) -> Unit,
    private val color: Color,
    private val onExport: () -> Unit,
    private val onRestore: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        BackupExportCard(
            checked = includeProfiles, onChange = onProfilesChange,
            checked2 = includeRules, onChange2 = onRulesChange,
            checked3 = includeSettings, onChange3 = onSettingsChange,
            color = color, onExport = onExport,
            onRestore = onRestore
        )
    }
}

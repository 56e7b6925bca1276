/*
 * Lays out the backup card body: a header with an icon badge, bold title and summary, three check
 * rows bound to the passed flags and callbacks, then an export button and a restore button side by
 * side. All values arrive already resolved, so the card holds no state of its own. Toggling a row
 * only calls its change callback, and the new value appears when the caller rebuilds this object
 * with it. Both buttons share one enabled flag.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.res.stringResource
import top.eldevio.mikubox.ui.component.MikuSettingIconBadge
import top.uwu.mikubox.R

private class ToolsBackupCardContent(
    private val includeProfiles: Boolean,
    private val onProfilesChange: (Boolean) -> Unit,
    private val includeRules: Boolean,
    private val onRulesChange: (Boolean) -> Unit,
    private val includeSettings: Boolean,
    private val onSettingsChange: (Boolean) -> Unit,
    private val color: Color,
    private val contentColor: Color,
    private val onExport: () -> Unit,
    private val enabled: Boolean,
    private val onRestore: () -> Unit,
) {
    /**
     * Declared as an extension on ColumnScope, so it must be called with a ColumnScope receiver,
     * such as inside a Column's content, although its own layout uses a nested Column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                MikuSettingIconBadge(
                    resId = R.drawable.ic_file_file_upload
                )
                // weight(1f) gives the text column all the row width left after the badge and the
                // 12dp gap, so a long summary wraps instead of widening the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.backup),
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = stringResource(R.string.backup_summary),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // The last argument is the compact flag, false for all three rows; each row shows its
            // own flag and reports changes through its own callback.
            BackupCheckRow(
                stringResource(R.string.backup_groups_and_configurations),
                includeProfiles,
                onProfilesChange,
                false
            )
            BackupCheckRow(stringResource(R.string.backup_rules), includeRules, onRulesChange, false)
            BackupCheckRow(stringResource(R.string.backup_settings), includeSettings, onSettingsChange, false)
            Spacer(modifier = Modifier.height(14.dp))
            // Each button takes weight(1f), so the two split the width left after the 10dp gap
            // equally.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
                modifier = Modifier.fillMaxWidth()
            ) {
                // The filled button uses color as its container and contentColor for its label;
                // when enabled is false, this button and the outlined one are both disabled.
                Button(
                    onClick = onExport,
                    enabled = enabled,
                    modifier = Modifier.weight(1f),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = color,
                        contentColor = contentColor
                    ),
                    content = StunScreenKt.`lambda$127486763`
                )
                // The outline is one dp wide, drawn in outlineVariant at 70% alpha.
                OutlinedButton(
                    onClick = onRestore,
                    enabled = enabled,
                    modifier = Modifier.weight(1f),
                    shape = CircleShape,
                    border = BorderStroke(
                        1.dp,
                        MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f)
                    ),
                    content = StunScreenKt.`_lambda$_466070295`
                )
            }
        }
    }
}

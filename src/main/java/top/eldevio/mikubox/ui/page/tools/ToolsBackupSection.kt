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
    includeProfiles: MutableState<Boolean>,
    includeRules: MutableState<Boolean>,
    includeSettings: MutableState<Boolean>,
    color: Color,
    callbacks: ToolsCallbacks,
) {
    // The key is the state object rather than its value, so the callback stays one instance across
    // toggles and is rebuilt only when a different state is passed.
    val onProfilesChange = remember(includeProfiles) {
        { v: Boolean -> includeProfiles.value = v }
    }
    val onRulesChange = remember(includeRules) {
        { v: Boolean -> includeRules.value = v }
    }
    val onSettingsChange = remember(includeSettings) {
        { v: Boolean -> includeSettings.value = v }
    }
    BackupExportCard(
        checked = includeProfiles.value,
        onChange = onProfilesChange,
        checked2 = includeRules.value,
        onChange2 = onRulesChange,
        checked3 = includeSettings.value,
        onChange3 = onSettingsChange,
        color = color,
        onExport = remember(callbacks, includeProfiles, includeRules, includeSettings) {
            {
                // Flags are read from the states at click time, so the call gets their current
                // values even though the lambda was remembered earlier; the onRestore slot below
                // calls onShareBackup with the same flags.
                callbacks.onExportBackup(
                    includeProfiles.value,
                    includeRules.value,
                    includeSettings.value
                )
            }
        },
        onRestore = remember(callbacks, includeProfiles, includeRules, includeSettings) {
            {
                callbacks.onShareBackup(
                    includeProfiles.value,
                    includeRules.value,
                    includeSettings.value
                )
            }
        }
    )
}

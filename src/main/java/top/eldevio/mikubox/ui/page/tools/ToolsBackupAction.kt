/*
 * Runs the backup callback picked by classId, reading the three flags at invocation time so it
 * always passes their current values rather than values from construction.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.runtime.MutableState

private class ToolsBackupAction(
    private val callbacks: ToolsCallbacks,
    private val includeProfiles: MutableState<Boolean>,
    private val includeRules: MutableState<Boolean>,
    private val includeSettings: MutableState<Boolean>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Id 0 exports the backup, any other id shares it.
        when (classId) {
            0 -> callbacks.onExportBackup(includeProfiles.value, includeRules.value, includeSettings.value)
            else -> callbacks.onShareBackup(includeProfiles.value, includeRules.value, includeSettings.value)
        }
    }
}

/*
 * Runs the backup callback picked by classId, reading the three flags at invocation time so it
 * always passes their current values rather than values from construction.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.runtime.MutableState

private class ToolsBackupAction(
    private val callbacks: ToolsCallbacks,
    private val checked: MutableState<Boolean>,
    private val checked2: MutableState<Boolean>,
    private val checked3: MutableState<Boolean>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Id 0 exports the backup, any other id shares it.
        when (classId) {
            0 -> callbacks.onExportBackup(checked.value, checked2.value, checked3.value)
            else -> callbacks.onShareBackup(checked.value, checked2.value, checked3.value)
        }
    }
}

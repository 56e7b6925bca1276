/*
 * Delivers the outcome of an update check as a Runnable. It first clears the view model's
 * isCheckingUpdate flag. It then either passes the versions and download URL to onUpdateAvailable
 * as a dialog state, or sends onNoUpdate a localized message naming the local version.
 */
package top.eldevio.mikubox.ui.page.settings

import android.content.Context
import kotlinx.coroutines.flow.update
import top.uwu.mikubox.R

class UpdateCheckResultTask(
    private val model: SettingsViewModel,
    private val hasUpdate: Boolean,
    private val onUpdateAvailable: (UpdateCheckDialogState) -> Unit,
    private val remoteVersion: String,
    private val localVersion: String,
    private val downloadUrl: String,
    private val onNoUpdate: (String) -> Unit,
    private val context: Context
) : Runnable {
    override fun run() {
        model._uiState.update { it.copy(isCheckingUpdate = false) }
        if (hasUpdate) {
            onUpdateAvailable(
                UpdateCheckDialogState(
                    remoteVersion = remoteVersion,
                    localVersion = localVersion,
                    downloadUrl = downloadUrl
                )
            )
        } else {
            onNoUpdate(context.getString(R.string.update_not_available_message, localVersion))
        }
    }
}

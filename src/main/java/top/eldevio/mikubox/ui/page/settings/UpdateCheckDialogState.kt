/*
 * Holds the remote and local versions and download URL for an available update.
 */
package top.eldevio.mikubox.ui.page.settings

data class UpdateCheckDialogState(
    val remoteVersion: String,
    val localVersion: String,
    val downloadUrl: String
)

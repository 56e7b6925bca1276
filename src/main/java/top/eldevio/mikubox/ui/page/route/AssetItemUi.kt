/*
 * Display data for one asset row: its file name, local version, and flags for built-in and
 * updating.
 */
package top.eldevio.mikubox.ui.page.route

data class AssetItemUi(
    val fileName: String,
    val localVersion: String,
    val isBuiltIn: Boolean,
    val isUpdating: Boolean
)

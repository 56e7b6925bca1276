/*
 * Holds the asset rows plus optional status and error messages, either of which may be null.
 */
package top.eldevio.mikubox.ui.page.route

data class AssetsUiState(
    val assets: List<AssetItemUi>,
    val statusMessage: String?,
    val errorMessage: String?
)

/*
 * Holds the hostname finder's input, its chosen and available sources, the loading flag, the
 * result, an optional input error and the port field.
 */
package top.eldevio.mikubox.ui.page.tools

data class HostnameFinderUiState(
    val host: String,
    val selectedSource: String,
    val sources: List<String>,
    val isLoading: Boolean,
    val resultTitle: String,
    val resultText: String,
    val inputError: String?,
    val port: String = "",
)

/*
 * Holds the host-to-IP screen's input, loading flag, result text and optional input error.
 */
package top.eldevio.mikubox.ui.page.tools

data class HostToIpUiState(
    val host: String,
    val isLoading: Boolean,
    val resultText: String,
    val inputError: String?,
)

/*
 * Holds the host checker's inputs, its request method (GET by default), the running flag and the
 * log lines.
 */
package top.eldevio.mikubox.ui.page.tools

data class HostCheckerUiState(
    val host: String = "",
    val proxy: String = "",
    val isDirect: Boolean = true,
    val selectedMethod: String = "GET",
    val methods: List<String> = emptyList(),
    val isChecking: Boolean = false,
    val logs: List<String> = emptyList(),
    val port: String = "",
)

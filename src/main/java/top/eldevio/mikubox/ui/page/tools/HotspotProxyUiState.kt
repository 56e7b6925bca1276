/*
 * Holds the hotspot proxy screen's local IP, whether the proxy runs and on which port, and whether
 * the proxy service is bound.
 */
package top.eldevio.mikubox.ui.page.tools

data class HotspotProxyUiState(
    val localIp: String,
    val isRunning: Boolean,
    val port: Int,
    val connected: Boolean,
)

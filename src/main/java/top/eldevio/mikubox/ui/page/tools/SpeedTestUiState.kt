/*
 * Holds one immutable snapshot: a live Mbps float, a running flag and five display strings (the
 * last names the test server).
 */
package top.eldevio.mikubox.ui.page.tools

data class SpeedTestUiState(
    val liveMbps: Float,
    val isRunning: Boolean,
    val downloadText: String,
    val uploadText: String,
    val pingText: String,
    val jitterText: String,
    val server: String = "",
)

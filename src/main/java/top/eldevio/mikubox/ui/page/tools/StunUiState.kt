/*
 * Holds the STUN test screen's server field, the local address, the last result, the running flag
 * and an optional error message.
 */
package top.eldevio.mikubox.ui.page.tools

data class StunUiState(
    val stunServer: String,
    val localAddress: String?,
    val result: Result?,
    val isTesting: Boolean,
    val errorMessage: String?,
) {
    /** The address the STUN server saw this device at, and the NAT type when it is known. */
    data class Result(val globalIp: String, val globalPort: Int, val natType: String?)
}

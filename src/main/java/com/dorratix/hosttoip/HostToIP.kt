/*
 * Looks up a host by sending an HTTP GET to an IP lookup service and shows the raw reply. All
 * screen data is one Compose state value; the screen's callbacks and the network listener each
 * replace it with a changed copy, which redraws the screen.
 */
package com.dorratix.hosttoip

import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.ui.ThemedActivity
import top.eldevio.mikubox.ui.component.setMikuContent
import top.eldevio.mikubox.ui.page.tools.HostToIpScreen
import top.eldevio.mikubox.ui.page.tools.HostToIpUiState
import top.uwu.mikubox.R

class HostToIP : ThemedActivity() {

    private val requestNetwork by lazy { RequestNetwork(this) }
    /**
     * Each change assigns a new copy instead of mutating, so Compose sees the write.
     */
    var uiState by mutableStateOf(HostToIpUiState("", false, "", null))

    val requestListener =
        object : RequestNetworkController() {
            override fun onSuccess(requestId: String, response: Json, responseHeaders: Map<String, String>) {
                // A reply clears any earlier error and shows the response's text unparsed.
                uiState = uiState.copy(isLoading = false, resultText = response.toString(), inputError = null)
            }

            override fun onError(requestId: String, message: String, responseCode: Int) {
                // The failure text goes into resultText, not inputError, so an earlier error stays set.
                uiState = uiState.copy(isLoading = false, resultText = "Network Error: $message")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMikuContent {
            HostToIpScreen(
                state = uiState,
                onHostChange = { newHost -> uiState = uiState.copy(host = newHost) },
                onResolve = {
                    val inputHost = uiState.host.trim()
                    if (inputHost.isNotEmpty()) {
                        // This text shows until a listener callback replaces it.
                        uiState = uiState.copy(isLoading = true, inputError = null, resultText = getString(R.string.hip_resolving))
                        requestNetwork.get("${DataStore.hostToIpUrl}${inputHost}", requestListener)
                    } else {
                        // Blank input sends no request and leaves resultText unchanged.
                        uiState = uiState.copy(inputError = getString(R.string.hip_error_empty))
                    }
                },
                onBack = { finish() }
            )
        }
    }
}

/*
 * The STUN / NAT test tool. It tests against the STUN server in the screen's field, which starts
 * as DataStore.stunServer and is saved there when a test runs. The test is the core's
 * Libcore.stunTest, run off the main thread; its local address, mapped address and NAT type go
 * into the screen state, and its error into the screen's error dialog.
 */
package io.nekohasekai.sagernet.ui

import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import io.nekohasekai.sagernet.database.DataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import libcore.Libcore
import top.eldevio.mikubox.ui.component.setMikuContent
import top.eldevio.mikubox.ui.page.tools.StunScreen
import top.eldevio.mikubox.ui.page.tools.StunUiState

class StunActivity : ThemedActivity() {

    /** Replaced by copies only, so Compose sees every change. */
    var uiState by mutableStateOf(StunUiState(DataStore.stunServer, null, null, false, null))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMikuContent {
            StunScreen(
                state = uiState,
                onServerChange = { uiState = uiState.copy(stunServer = it) },
                onRunTest = ::runTest,
                onDismissError = { uiState = uiState.copy(errorMessage = null) },
                onOpenMenu = { finish() },
            )
        }
    }

    /** Tests against the server in the field; the screen shows testing until the core answers. */
    private fun runTest() {
        val server = uiState.stunServer.trim()
        DataStore.stunServer = server
        uiState = uiState.copy(isTesting = true, result = null, errorMessage = null)
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { Libcore.stunTest(server) }
            uiState = uiState.copy(
                isTesting = false,
                localAddress = result.localAddress.ifEmpty { null },
                result = result.globalIp.ifEmpty { null }?.let {
                    StunUiState.Result(it, result.globalPort.toInt(), result.natType.ifEmpty { null })
                },
                errorMessage = result.error.ifEmpty { null },
            )
        }
    }
}

/*
 * The speed test tool. It measures against the HTTP speed test server of DataStore.speedTestUrl:
 * latency from a few empty downloads, download speed from one large download (__down?bytes=N) and
 * upload speed from one large POST (__up). Start runs ping, jitter, download and upload in turn;
 * the ping, download and upload cards each run their own measurement. The runs themselves are the
 * extension functions beside this file; this class holds the screen state and the measuring
 * members they call. The server card opens a dialog that sets the server.
 */
package com.dorratix.speedtest

import android.os.Bundle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.ui.ThemedActivity
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import top.eldevio.mikubox.ui.component.setMikuContent
import top.eldevio.mikubox.ui.page.tools.SpeedTestScreen
import top.eldevio.mikubox.ui.page.tools.SpeedTestUiState
import top.uwu.mikubox.R

class SpeedTestActivity : ThemedActivity() {

    /** Replaced by copies only, so Compose sees every change. */
    var uiState by mutableStateOf(
        SpeedTestUiState(0f, false, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE)
    )

    /** The server URL being edited in the server dialog; null while the dialog is closed. */
    private var serverDraft by mutableStateOf<String?>(null)

    /** The running test, cancelled by the screen's cancel button. */
    private var job: Job? = null

    private val serverUrl get() = DataStore.speedTestUrl

    /** The server's host name, shown on the server card; the whole URL when it has none. */
    private val serverHost get() = runCatching { URI(serverUrl).host }.getOrNull() ?: serverUrl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiState = uiState.copy(server = serverHost)
        setMikuContent {
            SpeedTestScreen(
                state = uiState,
                onStart = {
                    launchTest {
                        runPingOnlyTest()
                        runJitterTest()
                        runIndividualTest(isDownload = true)
                        runIndividualTest(isDownload = false)
                    }
                },
                onStop = { job?.cancel() },
                onPingClick = { launchTest { runPingOnlyTest() } },
                onDownloadClick = { launchTest { runIndividualTest(isDownload = true) } },
                onUploadClick = { launchTest { runIndividualTest(isDownload = false) } },
                onServerClick = { serverDraft = serverUrl },
                onBack = { finish() },
            )
            serverDraft?.let { draft -> ServerDialog(draft) }
        }
    }

    /**
     * The dialog of the server card: OK stores the URL as DataStore.speedTestUrl, the server the
     * tests read, and shows its host on the card; an empty URL is refused with an error.
     */
    @Composable
    private fun ServerDialog(draft: String) {
        var empty by remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { serverDraft = null },
            confirmButton = {
                TextButton(onClick = {
                    val url = draft.trim()
                    if (url.isEmpty()) {
                        empty = true
                    } else {
                        DataStore.speedTestUrl = url
                        uiState = uiState.copy(server = serverHost)
                        serverDraft = null
                    }
                }) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = { serverDraft = null }) { Text(stringResource(android.R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.st_server)) },
            text = {
                OutlinedTextField(
                    value = draft,
                    onValueChange = { serverDraft = it; empty = false },
                    isError = empty,
                    supportingText = if (empty) ({ Text(stringResource(R.string.st_server_empty)) }) else null,
                    singleLine = true,
                )
            },
        )
    }

    /** Runs [test] while the screen shows running; one test at a time. */
    private fun launchTest(test: suspend () -> Unit) {
        if (job?.isActive == true) return
        job = lifecycleScope.launch {
            uiState = uiState.copy(isRunning = true)
            try {
                test()
            } finally {
                uiState = uiState.copy(isRunning = false)
            }
        }
    }

    /** Downloads [DOWNLOAD_BYTES] from the server and returns the speed in Mbps. Blocking. */
    fun measureDownloadSpeed(): Double {
        val connection = open("__down?bytes=$DOWNLOAD_BYTES")
        try {
            val start = System.nanoTime()
            var total = 0L
            connection.inputStream.use { input ->
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    total += read
                }
            }
            return mbps(total, System.nanoTime() - start)
        } finally {
            connection.disconnect()
        }
    }

    /** Uploads [UPLOAD_BYTES] to the server and returns the speed in Mbps. Blocking. */
    fun measureUploadSpeed(): Double {
        val connection = open("__up")
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setFixedLengthStreamingMode(UPLOAD_BYTES)
            connection.setRequestProperty("Content-Type", "application/octet-stream")
            val start = System.nanoTime()
            connection.outputStream.use { output ->
                val buffer = ByteArray(64 * 1024)
                var left = UPLOAD_BYTES
                while (left > 0) {
                    val n = minOf(left, buffer.size.toLong()).toInt()
                    output.write(buffer, 0, n)
                    left -= n
                }
            }
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode}")
            connection.inputStream.use { it.readBytes() }
            return mbps(UPLOAD_BYTES, System.nanoTime() - start)
        } finally {
            connection.disconnect()
        }
    }

    /** Times [PING_COUNT] empty downloads; the round trips in ms of those that answered. */
    suspend fun performLatencyCheck(): List<Long> = withContext(Dispatchers.IO) {
        (1..PING_COUNT).mapNotNull {
            try {
                val connection = open("__down?bytes=0")
                try {
                    val start = System.nanoTime()
                    connection.inputStream.use { it.readBytes() }
                    (System.nanoTime() - start) / 1_000_000
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                null
            }
        }
    }

    /** Jitter in ms: the mean difference between consecutive round trips. */
    fun calculateJitter(pings: List<Long>): Long =
        pings.zipWithNext { a, b -> abs(a - b) }.average().toLong()

    /** Brings the gauge back to zero after a measurement. */
    fun resetIdleGauge() {
        uiState = uiState.copy(liveMbps = 0f)
    }

    private fun open(path: String): HttpURLConnection =
        (URL(serverUrl.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection).apply {
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            useCaches = false
        }

    private fun mbps(bytes: Long, nanos: Long) = bytes * 8.0 / (nanos.coerceAtLeast(1) / 1e9) / 1e6

    companion object {
        private const val NO_VALUE = "--"
        private const val DOWNLOAD_BYTES = 10_000_000L
        private const val UPLOAD_BYTES = 5_000_000L
        private const val PING_COUNT = 5
        private const val TIMEOUT_MS = 10_000
    }
}

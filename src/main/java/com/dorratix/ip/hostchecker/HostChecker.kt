/*
 * Checks whether a host answers HTTP and how fast: one request with the chosen method to the host
 * (a bare host, host:port or a URL; the port field overrides the URL's port), sent directly or
 * through the proxy of the proxy field (host:port for an HTTP proxy, socks5://host:port for a SOCKS
 * one). Every check adds its lines to the log; Clear empties it. All screen data is one Compose
 * state value that is replaced by changed copies.
 */
package com.dorratix.ip.hostchecker

import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import io.nekohasekai.sagernet.ktx.readableMessage
import io.nekohasekai.sagernet.ui.ThemedActivity
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URI
import java.net.URISyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import top.eldevio.mikubox.ui.component.setMikuContent
import top.eldevio.mikubox.ui.page.tools.HostCheckerScreen
import top.eldevio.mikubox.ui.page.tools.HostCheckerUiState
import top.uwu.mikubox.R

class HostChecker : ThemedActivity() {

    /** Replaced by copies only, so Compose sees every change. */
    var uiState by mutableStateOf(HostCheckerUiState())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMikuContent {
            HostCheckerScreen(
                state = uiState,
                onHostChange = { uiState = uiState.copy(host = it) },
                onProxyChange = { uiState = uiState.copy(proxy = it, isDirect = it.isBlank()) },
                onMethodChange = { uiState = uiState.copy(selectedMethod = it) },
                onPortChange = { uiState = uiState.copy(port = it) },
                onCheck = ::check,
                onClear = { uiState = uiState.copy(logs = emptyList()) },
                onBack = { finish() },
            )
        }
    }

    private fun log(line: String) {
        uiState = uiState.copy(logs = uiState.logs + line)
    }

    /** Sends one request as the fields say and logs the target, then the answer or the failure with its time. */
    private fun check() {
        if (uiState.isChecking) return
        val state = uiState
        val method = state.selectedMethod.trim().uppercase().ifEmpty { "GET" }
        val url = targetUrl(state.host, state.port) ?: return log(getString(R.string.hc_error_host))
        val proxy = if (state.isDirect) Proxy.NO_PROXY else proxyOf(state.proxy) ?: return log(getString(R.string.hc_error_proxy))
        val route = if (proxy == Proxy.NO_PROXY) getString(R.string.hc_direct) else getString(R.string.hc_via_proxy, state.proxy.trim())
        uiState = state.copy(isChecking = true)
        log("$method $url ($route)")
        lifecycleScope.launch {
            val start = System.nanoTime()
            val line = try {
                val (code, message) = withContext(Dispatchers.IO) { request(url, method, proxy) }
                getString(R.string.hc_answer, code, message, elapsedMs(start))
            } catch (e: IOException) {
                getString(R.string.hc_failed, e.readableMessage, elapsedMs(start))
            }
            uiState = uiState.copy(isChecking = false, logs = uiState.logs + line)
        }
    }

    /** The http(s) URL of [host] (http:// when it names no scheme) on [port] if given; null when unusable. */
    private fun targetUrl(host: String, port: String): URI? = try {
        val raw = host.trim()
        val uri = URI(if ("://" in raw) raw else "http://$raw")
        val portNumber = if (port.isBlank()) uri.port else port.trim().toIntOrNull()?.takeIf { it in 1..65535 }
        if (uri.scheme.lowercase() !in setOf("http", "https") || uri.host == null || portNumber == null) null
        else URI(uri.scheme, uri.userInfo, uri.host, portNumber, uri.path.ifEmpty { "/" }, uri.query, null)
    } catch (e: URISyntaxException) {
        null
    }

    /** An HTTP proxy for host:port or http://host:port, a SOCKS proxy for socks://… or socks5://…; null when unusable. */
    private fun proxyOf(text: String): Proxy? = try {
        val raw = text.trim()
        val uri = URI(if ("://" in raw) raw else "http://$raw")
        val type = if (uri.scheme.startsWith("socks", ignoreCase = true)) Proxy.Type.SOCKS else Proxy.Type.HTTP
        if (uri.host == null || uri.port !in 1..65535) null
        else Proxy(type, InetSocketAddress.createUnresolved(uri.host, uri.port))
    } catch (e: URISyntaxException) {
        null
    }

    /** The status code and message of the first answer (redirects are not followed). Blocking. */
    private fun request(url: URI, method: String, proxy: Proxy): Pair<Int, String> {
        val connection = url.toURL().openConnection(proxy) as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.instanceFollowRedirects = false
            connection.useCaches = false
            connection.requestMethod = method
            return connection.responseCode to connection.responseMessage.orEmpty()
        } finally {
            connection.disconnect()
        }
    }

    private fun elapsedMs(start: Long) = (System.nanoTime() - start) / 1_000_000

    private companion object {
        const val TIMEOUT_MS = 10_000
    }
}

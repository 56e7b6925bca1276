/*
 * Finds the host names behind an address or domain: the reverse-DNS name of each address it
 * resolves to, and the names that the TLS certificate served on the port (443 when the port field
 * is blank) is issued for (its subject alternative DNS names and common name). The names, or why
 * none could be read, are the result lines. All screen data is one Compose state value that is
 * replaced by changed copies.
 */
package com.dorratix.hostnamefinder

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import io.nekohasekai.sagernet.ktx.readableMessage
import io.nekohasekai.sagernet.ui.ThemedActivity
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.security.GeneralSecurityException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import top.eldevio.mikubox.ui.component.setMikuContent
import top.eldevio.mikubox.ui.page.tools.HostnameFinderScreen
import top.eldevio.mikubox.ui.page.tools.HostnameFinderUiState
import top.uwu.mikubox.R

class HostnameFinder : ThemedActivity() {

    /** Replaced by copies only, so Compose sees every change. */
    var uiState by mutableStateOf(HostnameFinderUiState("", "", emptyList(), false, "", "", null))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMikuContent {
            HostnameFinderScreen(
                state = uiState,
                onInputChange = { uiState = uiState.copy(host = it) },
                onPortChange = { uiState = uiState.copy(port = it) },
                onSearch = ::search,
                onClear = { uiState = uiState.copy(resultText = "", inputError = null) },
                onBack = { finish() },
            )
        }
    }

    /** Looks the names up off the main thread; a blank input or a bad port only says so. */
    private fun search() {
        if (uiState.isLoading) return
        val host = uiState.host.trim()
        val port = if (uiState.port.isBlank()) 443 else uiState.port.trim().toIntOrNull()?.takeIf { it in 1..65535 }
        val error = when {
            host.isEmpty() -> getString(R.string.hf_error_empty)
            port == null -> getString(R.string.hf_error_port)
            else -> null
        }
        if (error != null || port == null) {
            uiState = uiState.copy(inputError = error, resultText = error.orEmpty())
            return
        }
        uiState = uiState.copy(isLoading = true, inputError = null, resultText = "")
        lifecycleScope.launch {
            val lines = withContext(Dispatchers.IO) { findNames(host, port) }
            uiState = uiState.copy(isLoading = false, resultText = lines.joinToString("\n"))
        }
    }

    /** The names found for [host], each once, then a line for each lookup that failed. Blocking. */
    private fun findNames(host: String, port: Int): List<String> {
        val names = linkedSetOf<String>()
        val failures = mutableListOf<String>()
        try {
            for (address in InetAddress.getAllByName(host)) {
                address.canonicalHostName.takeIf { it != address.hostAddress }?.let(names::add)
            }
        } catch (e: IOException) {
            failures += getString(R.string.hf_dns_failed, e.readableMessage)
        }
        try {
            names += certificateNames(host, port)
        } catch (e: IOException) {
            failures += getString(R.string.hf_tls_failed, port, e.readableMessage)
        } catch (e: GeneralSecurityException) {
            failures += getString(R.string.hf_tls_failed, port, e.readableMessage)
        }
        if (names.isEmpty() && failures.isEmpty()) failures += getString(R.string.hf_none)
        return names.toList() + failures
    }

    /** The DNS names and common name of the certificate that [host]:[port] presents. Blocking. */
    private fun certificateNames(host: String, port: Int): List<String> {
        val context = SSLContext.getInstance("TLS").apply { init(null, arrayOf(AcceptAll), null) }
        val plain = Socket().apply {
            soTimeout = TIMEOUT_MS
            connect(InetSocketAddress(host, port), TIMEOUT_MS)
        }
        (context.socketFactory.createSocket(plain, host, port, true) as SSLSocket).use { socket ->
            socket.startHandshake()
            val certificate = socket.session.peerCertificates.first() as X509Certificate
            val altNames = certificate.subjectAlternativeNames.orEmpty()
                .filter { it[0] == DNS_NAME }
                .map { it[1] as String }
            val commonName = Regex("""(?:^|,)CN=([^,]+)""").find(certificate.subjectX500Principal.name)?.groupValues?.get(1)
            return altNames + listOfNotNull(commonName)
        }
    }

    /**
     * Accepts any certificate: the finder only reads the names a certificate carries, whoever
     * issued it, and sends nothing over the connection.
     */
    @SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
    private object AcceptAll : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
    }

    private companion object {
        const val TIMEOUT_MS = 10_000
        /** The type number of a dNSName in a certificate's subject alternative names. */
        const val DNS_NAME = 2
    }
}

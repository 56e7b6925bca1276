/*
 * Exercises the host checker and hostname finder screens, which the tools page starts as separate
 * activities. openTool opens the tools page, scrolls to the tool and taps it, then closes the page
 * and returns the started intent. The first test of each tool checks that this intent names the
 * expected activity class. The checker runs against a local HTTP endpoint, either directly or with
 * that endpoint as its proxy. The finder runs against a loopback TLS server presenting a test
 * certificate. Output is matched by substring or regex because timings differ on each run.
 */
package io.nekohasekai.sagernet.ui

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dorratix.hostnamefinder.HostnameFinder
import com.dorratix.ip.hostchecker.HostChecker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import top.uwu.mikubox.R
import java.net.InetAddress
import java.net.ServerSocket
import java.security.KeyFactory
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.spec.PKCS8EncodedKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread

/**
 * The host checker and the hostname finder, opened from MainActivity's navigation sheet → Tools,
 * against servers on this machine.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
class HostCheckerTest : ProgramTest() {
    /**
     * This is the finder test's TLS listener, kept here so it is closed after the test even when
     * an assertion fails.
     */
    private var tlsServer: ServerSocket? = null

    @After
    fun stopTlsServer() {
        // Closing the server makes the accept loop's isClosed check end the background thread.
        tlsServer?.close()
    }

    /** Opens the tool [title] from the tools page and returns the intent of the activity it started. */
    private fun openTool(title: Int): Intent {
        val page = openPage(R.string.menu_tools)
        // The tools list scrolls, so the entry is scrolled into view before being tapped.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(app.getString(title)))
        compose.onNodeWithText(app.getString(title)).performClick()
        return startedActivity(page).also { page.close() } // only the tool's screen stays
    }

    /**
     * Reads a classpath resource whole, and the non-null assertion fails fast if it is absent.
     */
    private fun resource(name: String) = javaClass.getResourceAsStream("/$name")!!.use { it.readBytes() }

    /**
     * Finds an editable node whose text includes label.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /**
     * Editable nodes are excluded because a field can carry the same text as the button, as the
     * finder's input does.
     */
    private fun button(title: Int) = compose.onNode(hasText(app.getString(title)) and hasClickAction() and !hasSetTextAction())

    /**
     * True if any node's text contains text.
     */
    private fun shownPart(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Matches nodes where any of their text entries contains a match for regex, for output whose
     * numbers vary.
     */
    private fun shownMatch(regex: Regex) = compose.onAllNodes(
        SemanticsMatcher("text matches $regex") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { regex.containsMatchIn(it.text) }
        }
    ).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun hostCheckerSendsTheChosenMethodAndLogsTheAnswerWithItsTime() {
        var method = ""
        // Records the method that the endpoint received.
        val base = serve("/") { exchange -> method = exchange.requestMethod; "up".toByteArray() }
        // The base address ends in the port, so the text after the last colon is the port.
        val port = base.substringAfterLast(':')
        assertEquals(HostChecker::class.java.name, openTool(R.string.hostchecker_title).component!!.className)

        // With empty fields, the checker must show its missing-host error.
        button(R.string.hostchecker_title).performClick() // nothing typed yet
        waitForText(app.getString(R.string.hc_error_host))
        field("Host").performTextInput("127.0.0.1")
        field("Port").performTextInput(port)
        // The method is typed in lower case, yet both the log line and the server must see POST.
        field("Method").performTextReplacement("post")
        button(R.string.hostchecker_title).performClick()
        await { shownPart("POST http://127.0.0.1:$port/ (${app.getString(R.string.hc_direct)})") }
        // The duration varies, so only the shape of the line is matched.
        await { shownMatch(Regex("""HTTP 200 OK in \d+ ms""")) }
        assertEquals("POST", method)
    }

    @Test
    fun hostCheckerGoesThroughTheGivenProxy() {
        var asked = ""
        // The endpoint's host and port are given as the proxy, and the recorded request URI is
        // what the proxy was asked for.
        val proxy = serve("/") { exchange -> asked = exchange.requestURI.toString(); "up".toByteArray() }.removePrefix("http://")
        openTool(R.string.hostchecker_title)

        field("Host").performTextInput("checked.test")
        field("Proxy").performTextInput(proxy)
        button(R.string.hostchecker_title).performClick()
        await { shownPart("GET http://checked.test/ (${app.getString(R.string.hc_via_proxy, proxy)})") && shownPart("HTTP 200 OK in") }
        assertEquals("http://checked.test/", asked) // the proxy was asked for the host, which was not looked up here
    }

    @Test
    fun hostnameFinderListsTheNamesOfTheCertificateOnThePort() {
        // A self-signed certificate for finder.test and www.finder.test, with its key.
        val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(resource("hostname-finder.key")))
        val certificate = CertificateFactory.getInstance("X.509").generateCertificate(resource("hostname-finder.crt").inputStream())
        // An in-memory key store, loaded empty, that holds the key and certificate under an empty
        // password.
        val keys = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null)
            setKeyEntry("finder", key, CharArray(0), arrayOf(certificate))
        }
        val tls = SSLContext.getInstance("TLS").apply {
            // The null trust managers and null random source take the platform defaults; only the
            // key managers are set to serve the certificate.
            init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, CharArray(0)) }.keyManagers, null, null)
        }
        // Listens on loopback only, on any free port, with a backlog of 1.
        val server = tls.serverSocketFactory.createServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).also { tlsServer = it }
        thread(isDaemon = true) { // answers each connection with the certificate's handshake
            // runCatching keeps the loop alive after a failed or aborted handshake.
            while (!server.isClosed) runCatching { (server.accept() as SSLSocket).use { it.startHandshake() } }
        }
        assertEquals(HostnameFinder::class.java.name, openTool(R.string.hostname_finder).component!!.className)

        // With nothing typed, the finder must show its empty-input error.
        button(R.string.hostname_finder).performClick() // nothing typed yet
        waitForText(app.getString(R.string.hf_error_empty))
        field(app.getString(R.string.hostname_finder)).performTextInput("127.0.0.1")
        field("Port").performTextInput(server.localPort.toString())
        button(R.string.hostname_finder).performClick()
        // Both names from the certificate must be listed.
        waitForText("www.finder.test")
        waitForText("finder.test")
        // The earlier error no longer shows once a lookup has run.
        assertEquals(0, count(app.getString(R.string.hf_error_empty)))
    }
}

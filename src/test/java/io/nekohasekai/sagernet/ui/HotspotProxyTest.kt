/*
 * Drives the hotspot proxy page from the main screen and checks the proxy it runs through real
 * sockets on the loopback address. setUp picks a free port and stores it as the proxy's port. It
 * also starts a local HTTP target and registers a Robolectric-created ProxyService, so that
 * binding it from the page returns that service's binder. Each test opens the page through
 * openHotspotProxy, taps start or stop, and then checks the status text, the toast, the
 * "proxy_enable" preference and the listening socket. tearDown destroys the service and stops the
 * ProxyServer instance, so the next test begins with the port free.
 */
package io.nekohasekai.sagernet.ui

import android.app.Application
import android.app.Notification
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.dorratix.hostpotproxy.core.ProxyServer
import com.dorratix.hostpotproxy.ui.ProxyService
import com.dorratix.hostpotproxy.ui.ProxySettings
import io.nekohasekai.sagernet.database.DataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import top.uwu.mikubox.R
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket

/**
 * The hotspot proxy tool, opened from MainActivity's navigation sheet → Tools: it starts a real
 * HTTP proxy that forwards and tunnels to a server on this machine, and stops it again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
class HotspotProxyTest : ProgramTest() {
    private lateinit var target: String
    private lateinit var service: ServiceController<ProxyService>
    private var proxyPort = 0

    @Before
    fun setUp() {
        // Binding port 0 makes the system pick a free port, and closing the socket at once
        // releases it so the proxy can bind it later.
        proxyPort = ServerSocket(0).use { it.localPort }
        // Stored before the page opens so the proxy takes this port; every assertion on status
        // text, notification and sockets uses the same number.
        DataStore.hotspotProxyPort = proxyPort
        // The target echoes the request URI, so a request for /hello?via=get returns "hello from
        // /hello?via=get", which shows what path reached it.
        target = serve("/hello") { exchange -> "hello from ${exchange.requestURI}".toByteArray() }.removePrefix("http://")
        // The system's part: binding ProxyService hands out the binder of a created service.
        service = Robolectric.buildService(ProxyService::class.java).create()
        val intent = Intent(app, ProxyService::class.java)
        shadowOf(app as Application).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, ProxyService::class.java), service.get().onBind(intent)
        )
    }

    @After
    fun tearDown() {
        service.destroy()
        ProxyServer.getInstance().stop()
    }

    /** Starts the program, opens Tools from the navigation sheet, taps the hotspot proxy card and opens what it starts. */
    private fun openHotspotProxy() {
        val main = openPage(R.string.menu_tools)
        val title = app.getString(R.string.hotspot_proxy_title)
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title))
        compose.onNodeWithText(title).performClick()
        var intent: Intent? = null
        // Robolectric records started activities instead of launching them, so the intent is read
        // from the shadow and launched by hand after the main screen closes.
        main.onActivity { intent = shadowOf(it).nextStartedActivity }
        assertEquals(ProxySettings::class.java.name, intent!!.component!!.className)
        main.close()
        scenarios += ActivityScenario.launch<ProxySettings>(intent!!)
        waitForText(app.getString(R.string.status_stopped))
    }

    /**
     * Several clickable nodes can carry the title text; the start action is taken as the last of
     * them in the tree.
     */
    private fun tapStart() =
        compose.onAllNodes(hasText(app.getString(R.string.hotspot_proxy_title)) and hasClickAction()).onLast().performClick()

    private fun proxyEnabledPref() =
        app.getSharedPreferences("proxy_pref", Context.MODE_PRIVATE).getBoolean("proxy_enable", false)

    /** Reads up to the blank line that ends a response head. */
    private fun readHead(input: InputStream): String {
        val head = ByteArrayOutputStream()
        // Reads one byte at a time so nothing past the blank line is consumed, because in a
        // CONNECT exchange the tunnelled response follows on the same stream. For a head "HTTP/1.1
        // 200 OK\r\n\r\n", the loop stops right after the final \n.
        while (!head.toString().endsWith("\r\n\r\n")) {
            val b = input.read()
            if (b == -1) break
            head.write(b)
        }
        return head.toString()
    }

    /** A plain request for an absolute URI, sent to the proxy like a browser on the hotspot would. */
    private fun getThroughProxy(path: String): String = Socket("127.0.0.1", proxyPort).use { socket ->
        socket.soTimeout = 10_000
        socket.getOutputStream().write("GET http://$target$path HTTP/1.1\r\nHost: $target\r\nProxy-Connection: keep-alive\r\n\r\n".toByteArray())
        // readBytes runs to end of stream, so head and body end up in one string; the 10-second
        // timeout makes a silent proxy throw instead of hanging.
        socket.getInputStream().readBytes().decodeToString()
    }

    /** A CONNECT tunnel through the proxy, with a plain request sent through it. */
    private fun tunnelThroughProxy(path: String): Pair<String, String> = Socket("127.0.0.1", proxyPort).use { socket ->
        socket.soTimeout = 10_000
        socket.getOutputStream().write("CONNECT $target HTTP/1.1\r\nHost: $target\r\n\r\n".toByteArray())
        val head = readHead(socket.getInputStream())
        // Connection: close makes the target close after one response, which is what ends
        // readBytes below.
        socket.getOutputStream().write("GET $path HTTP/1.1\r\nHost: $target\r\nConnection: close\r\n\r\n".toByteArray())
        head to socket.getInputStream().readBytes().decodeToString()
    }

    @Test
    fun startingTheProxyShowsItsPortAndItForwardsAndTunnelsRequests() {
        openHotspotProxy()
        tapStart()
        waitForText(app.getString(R.string.status_running_port, proxyPort))
        waitForText(app.getString(R.string.hotspot_proxy_port, proxyPort.toString()))
        assertEquals(app.getString(R.string.proxy_started), ShadowToast.getTextOfLatestToast())
        assertTrue(proxyEnabledPref())

        // The service was started for the foreground; started, it shows the port in its notification.
        assertEquals(ProxyService::class.java.name, shadowOf(app as Application).nextStartedService.component!!.className)
        // Robolectric only records startService, so onStartCommand is delivered by hand with flags
        // 0 and start id 1 before any notification exists.
        service.startCommand(0, 1)
        val notification = shadowOf(service.get()).lastForegroundNotification
        assertEquals(app.getString(R.string.status_running_port, proxyPort), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        val plain = getThroughProxy("/hello?via=get")
        assertTrue(plain, plain.startsWith("HTTP/1.1 200"))
        // The echo only matches if the target received the path and query, not the absolute URI
        // the client sent.
        assertTrue(plain, plain.endsWith("hello from /hello?via=get"))

        // head is the proxy's answer to CONNECT; body is the target's full response carried
        // through the tunnel, hence its own status line.
        val (head, body) = tunnelThroughProxy("/hello?via=connect")
        assertTrue(head, head.startsWith("HTTP/1.1 200"))
        assertTrue(body, body.startsWith("HTTP/1.1 200"))
        assertTrue(body, body.endsWith("hello from /hello?via=connect"))
    }

    @Test
    fun stoppingTheProxyClosesItsPort() {
        openHotspotProxy()
        tapStart()
        waitForText(app.getString(R.string.status_running_port, proxyPort))

        // While running, the one button stops it.
        compose.onNode(hasText(app.getString(R.string.status_stopped)) and hasClickAction()).performClick()
        await { compose.onAllNodesWithText(app.getString(R.string.status_running_port, proxyPort)).fetchSemanticsNodes().isEmpty() }
        assertEquals(app.getString(R.string.proxy_stopped), ShadowToast.getTextOfLatestToast())
        assertFalse(proxyEnabledPref())
        // A connect that succeeds reaches fail, whose AssertionError is not an IOException and so
        // escapes the catch; a refused connect lands in the catch.
        try {
            Socket("127.0.0.1", proxyPort).close()
            fail("the proxy still listens")
        } catch (e: IOException) {
            // refused: nothing listens any more
        }
    }

    @Test
    fun thePageShowsTheLocalIpAndCopyPutsItOnTheClipboard() {
        openHotspotProxy()
        val ip = ProxySettings.getLocalIpAddress()
        compose.onNodeWithText(ip).assertExists()
        compose.onNodeWithText(app.getString(R.string.hotspot_copy_ip)).performClick()
        assertEquals(ip, app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.ip_copied_toast), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPortInUseFailsTheStart() {
        // The unbound socket is bound explicitly to the proxy port on all addresses and holds it
        // for the whole block, so the proxy's own bind must fail.
        ServerSocket().use { busy ->
            busy.bind(InetSocketAddress(proxyPort)) // another program has the port
            openHotspotProxy()
            tapStart()
            await { ShadowToast.getTextOfLatestToast() == app.getString(R.string.proxy_start_failed) }
            compose.onAllNodesWithText(app.getString(R.string.status_stopped)).fetchSemanticsNodes().isNotEmpty().let(::assertTrue)
            // The service started for the attempt is stopped again, which Robolectric records as
            // the next stopped service.
            assertEquals(ProxyService::class.java.name, shadowOf(app as Application).nextStoppedService.component!!.className)
        }
    }
}

/*
 * Tests for connecting and disconnecting from MainActivity's connect button in proxy mode. Before
 * each test, a free port is chosen for the mixed inbound and a 20,000-byte page is served.
 * tapConnect clicks the button and runs the service intent it started through Robolectric's
 * service controller. fetch requests the page through the inbound as an HTTP proxy and returns the
 * body size, or -1 on IOException. Tests follow the status text, the rx text, stored traffic, the
 * log file and the snackbar. After each test the service is stopped and the test waits for
 * BaseService.running to clear before the status is reset.
 */
package io.nekohasekai.sagernet.ui

import android.app.Application
import android.app.Service
import android.text.format.Formatter
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import io.nekohasekai.sagernet.SagerNet
import io.nekohasekai.sagernet.bg.BaseService
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.RuleEntity
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.fmt.parseShareLink
import moe.landaro.nb4a.utils.SendLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import top.uwu.mikubox.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ServerSocket
import java.net.URL

/**
 * The connect button from MainActivity: the proxy service runs the core stand-in's mixed inbound
 * with the selected profile's configuration; its state, speed and counted traffic reach the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ServiceTest : ProgramTest() {
    /**
     * Port 0 makes the system pick a free port; the socket is closed right away so the inbound can
     * bind it.
     */
    private val port = ServerSocket(0).use { it.localPort }
    private lateinit var page: String

    @Before
    fun proxyMode() {
        DataStore.serviceMode = "proxy"
        DataStore.mixedPort = port
        // A body of 20,000 'a' bytes, so a fetch that returns 20000 shows the whole page came
        // through the inbound.
        page = serve("/page") { ByteArray(20_000) { 'a'.code.toByte() } } + "/page"
    }

    @After
    fun stopService() {
        SagerNet.stopService()
        await { BaseService.running == null }
        BaseService.status.value = BaseService.Status() // as a new process starts
    }

    /** A group of the profiles [names]; returns the last. */
    private fun profile(vararg names: String = arrayOf("Node A")): ProxyEntity {
        val group = ProxyGroup().apply { name = "Work" }
        group.id = SagerDatabase.groupDao.createGroup(group)
        DataStore.selectedGroup = group.id
        return names.mapIndexed { i, name ->
            ProxyEntity(group.id, parseShareLink("socks5://203.0.113.7:1080#$name")).apply {
                userOrder = i.toLong()
                id = SagerDatabase.proxyDao.insert(this)
            }
        }.last()
    }

    /** Taps the connect button and runs the service it started, as Android would. */
    private fun tapConnect(scenario: ActivityScenario<MainActivity>) {
        scenario.onActivity { it.binding.fab.performClick() }
        // Reading nextStartedService consumes that record. The service class is loaded from the
        // intent's component, so whichever service the button started is the one that runs.
        val intent = shadowOf(app as Application).nextStartedService
        @Suppress("UNCHECKED_CAST")
        val service = Class.forName(intent.component!!.className) as Class<Service>
        // Runs onCreate, then onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(service, intent).create().startCommand(0, 1)
    }

    private fun statusText(scenario: ActivityScenario<MainActivity>): String {
        var text = ""
        scenario.onActivity { text = it.binding.status.text.toString() }
        return text
    }

    private fun fetch(): Int {
        // Uses the mixed inbound as an HTTP proxy on the chosen port.
        val connection = URL(page).openConnection(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", port))) as HttpURLConnection
        return try {
            connection.inputStream.use { it.readBytes().size }
        } catch (e: IOException) {
            -1
        } finally {
            connection.disconnect()
        }
    }

    @Test
    fun connectButtonConnectsCountsTrafficAndDisconnects() {
        val node = profile("Node A", "Node B")
        val scenario = launchProgram()
        awaitDelayed { shown("Node B") }
        compose.onNodeWithText("Node B").performClick()
        // Tapping a row selects that profile; the store is written asynchronously.
        await { DataStore.selectedProxy == node.id }

        tapConnect(scenario)
        awaitDelayed { statusText(scenario) == app.getString(R.string.service_connected) }
        assertEquals(20_000, fetch())
        // The rx label for zero bytes; the loop waits until the shown value differs from it,
        // meaning traffic has been counted.
        val zero = app.getString(R.string.speed_rx, Formatter.formatFileSize(app, 0))
        var rx = zero
        awaitDelayed {
            scenario.onActivity { rx = it.binding.rx.text.toString() }
            rx != zero
        }
        // The stored download count must reach at least the page size.
        awaitDelayed { SagerDatabase.proxyDao.getById(node.id).rx >= 20_000 }

        val stored = SagerDatabase.proxyDao.getById(node.id)
        scenario.onActivity { it.binding.btnQuickMenu.performClick() }
        compose.onNodeWithText(app.getString(R.string.menu_traffic)).performClick()
        // Builds the traffic page's label from a profile's stored upload and download sizes.
        val sizes = { p: ProxyEntity ->
            app.getString(R.string.traffic_upload_download, Formatter.formatFileSize(app, p.tx), Formatter.formatFileSize(app, p.rx))
        }
        awaitDelayed { shown(sizes(SagerDatabase.proxyDao.getById(node.id))) }
        // stored was read after the count had reached 20,000, so this holds for the copy read
        // before opening the traffic page.
        assertTrue(stored.rx >= 20_000)

        // A second tap on the button stops the service; afterwards the inbound no longer answers
        // and the log records the stop.
        scenario.onActivity { it.binding.fab.performClick() }
        awaitDelayed { statusText(scenario) == app.getString(R.string.not_connected) }
        assertEquals(-1, fetch())
        assertTrue(SendLog.nekoLogFile.readText().contains("core stopped"))
    }

    @Test
    fun aRouteRuleChangedWhileConnectedAppliesAfterTheOfferedReload() {
        DataStore.selectedProxy = profile().id
        SagerDatabase.rulesDao.createRule(RuleEntity().apply {
            name = "Local"
            ip = "127.0.0.1"
            outbound = RuleEntity.OUTBOUND_BLOCK
        })
        val scenario = launchProgram()
        tapConnect(scenario)
        awaitDelayed { statusText(scenario) == app.getString(R.string.service_connected) }
        assertEquals(20_000, fetch())

        scenario.onActivity { it.binding.btnQuickMenu.performClick() }
        compose.onNodeWithText(app.getString(R.string.menu_route)).performClick()
        awaitDelayed { shown("Local") }
        // The page has one rule, so this is its switch; changing it while connected offers a
        // reload in a snackbar.
        compose.onNode(isToggleable()).performClick()
        awaitDelayed { snackbarText(scenario) == app.getString(R.string.reload_service) }
        // Taps the snackbar's action to reload; after the reload the rule applies and the local
        // fetch fails.
        scenario.onActivity { it.findViewById<android.view.View>(com.google.android.material.R.id.snackbar_action)!!.performClick() }
        awaitDelayed { SendLog.nekoLogFile.readText().contains("core reloaded") }
        assertEquals(-1, fetch())
    }

    @Test
    fun withoutASelectedProfileTheServiceStopsWithTheError() {
        val scenario = launchProgram()
        tapConnect(scenario)
        // The error status wraps the no-profile reason.
        val expected = app.getString(R.string.service_error, app.getString(R.string.service_no_profile))
        awaitDelayed { statusText(scenario) == expected }
        assertEquals(-1, fetch())
    }

    @Test
    fun vpnModeAsksForConsentFirst() {
        DataStore.serviceMode = "vpn"
        DataStore.selectedProxy = profile().id
        val scenario = launchProgram()
        scenario.onActivity {
            it.binding.fab.performClick()
            // In VPN mode the button first starts an activity for a result, the consent request,
            // and no service is started.
            assertNotNull(shadowOf(it).nextStartedActivityForResult)
        }
        assertNull(shadowOf(app as Application).nextStartedService)
    }
}

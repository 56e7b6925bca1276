package io.nekohasekai.sagernet.ui

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.fmt.parseShareLink
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import top.uwu.mikubox.R
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger

/**
 * The TCP ping and URL test of the shown group, from the profiles page's options sheet and the
 * dock's Test sheet, with the test dialog; results go on the profiles and their latency badges.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConnectionTestTest : ProgramTest() {
    private val dao = SagerDatabase.proxyDao
    /**
     * This binds any free port and closes it at once, leaving a port number that connections are
     * expected to be refused on.
     */
    private val closedPort = ServerSocket(0).use { it.localPort }

    /** The shown group, of socks profiles named by [servers]' keys at 127.0.0.1 and their ports. */
    private fun group(vararg servers: Pair<String, Int>): List<ProxyEntity> {
        val group = ProxyGroup().apply { name = "Work" }
        group.id = SagerDatabase.groupDao.createGroup(group)
        // The group is selected so the profiles page opens on it.
        DataStore.selectedGroup = group.id
        return servers.mapIndexed { i, (name, port) ->
            ProxyEntity(group.id, parseShareLink("socks5://127.0.0.1:$port#$name")).apply {
                userOrder = i.toLong()
                id = dao.insert(this)
            }
        }
    }

    private fun dockTest(scenario: ActivityScenario<MainActivity>, label: Int) {
        // The dock's quick-test button opens the Test sheet, and the row labelled label then
        // starts that test.
        scenario.onActivity { it.binding.btnQuickUrlTest.performClick() }
        compose.onNodeWithText(app.getString(label)).performClick()
    }

    @Test
    fun tcpPingTimesTheListeningServerAndGivesTheClosedPortItsError() {
        // This is a real loopback listener with a backlog of 5, closed by use at the end, so the
        // TCP ping to it succeeds.
        ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")).use { server ->
            val (open, closed) = group("Open" to server.localPort, "Closed" to closedPort)
            launchProgram()
            awaitDelayed { shown("Closed") }
            compose.onNodeWithContentDescription(app.getString(R.string.profiles_more)).performClick()
            // The row may lie below the sheet's visible area, hence the scroll before the click.
            compose.onNodeWithText(app.getString(R.string.connection_test_tcp_ping)).performScrollTo().performClick()

            // Waits until both profiles have a result, whichever finishes first.
            awaitDelayed { dao.getById(closed.id).status == ProxyEntity.STATUS_ERROR && dao.getById(open.id).ping > 0 }
            val ping = dao.getById(open.id).let { assertEquals(ProxyEntity.STATUS_AVAILABLE, it.status); it.ping }
            // The open profile's badge must show its stored ping through the available string, and
            // the closed one must show the unavailable text.
            awaitDelayed { shown(app.getString(R.string.available, ping)) && shown(app.getString(R.string.unavailable)) }
            assertEquals("Connection refused", dao.getById(closed.id).error)
        }
    }

    @Test
    fun urlTestFromTheDockTimesTheTestUrlAndGivesAnUnreachableOneItsError() {
        // serve returns the server's base address and the path is appended, giving a URL that
        // answers with an empty body.
        DataStore.connectionTestURL = serve("/generate_204") { ByteArray(0) } + "/generate_204"
        val (node) = group("Node" to 1080)
        val scenario = launchProgram()
        awaitDelayed { shown("Node") }
        dockTest(scenario, R.string.connection_test_url_test)
        awaitDelayed { dao.getById(node.id).status == ProxyEntity.STATUS_AVAILABLE }
        awaitDelayed { shown(app.getString(R.string.available, dao.getById(node.id).ping)) }

        // Pointing the test URL at the closed port turns the same profile's next URL test into a
        // failure.
        DataStore.connectionTestURL = "http://127.0.0.1:$closedPort/generate_204"
        dockTest(scenario, R.string.connection_test_url_test)
        awaitDelayed { dao.getById(node.id).status == ProxyEntity.STATUS_ERROR }
        // The error's own text is the friendly one, so the badge says unavailable and a tap shows it.
        awaitDelayed { shown(app.getString(R.string.unavailable)) }
        assertEquals("Connection refused", dao.getById(node.id).error)
    }

    @Test
    fun aCardsTestTimesOnlyItsOwnProfile() {
        DataStore.connectionTestURL = serve("/generate_204") { ByteArray(0) } + "/generate_204"
        val (first, second) = group("First" to 1080, "Second" to 1081)
        launchProgram()
        awaitDelayed { shown("Second") }
        compose.onAllNodesWithContentDescription(app.getString(R.string.action_group_setting_2))[1].performClick()
        compose.onNodeWithText(app.getString(R.string.profile_test)).performClick()
        awaitDelayed { dao.getById(second.id).status == ProxyEntity.STATUS_AVAILABLE }
        // The first card was never tested, so its status stays at 0.
        assertEquals(0, dao.getById(first.id).status)
    }

    @Test
    fun cancelStopsTheTestAndStoresNothing() {
        // Counts how many times the slow endpoint is hit.
        val requests = AtomicInteger()
        DataStore.connectionTestURL = serve("/slow") {
            requests.incrementAndGet()
            // Each response is held for 1.5 s so the test is still running when cancel is pressed.
            Thread.sleep(1500)
            ByteArray(0)
        } + "/slow"
        // With one test at a time only Slow A is in flight, so exactly one request is expected
        // before cancelling.
        DataStore.connectionTestConcurrent = 1
        val profiles = group("Slow A" to 1080, "Slow B" to 1081)
        val scenario = launchProgram()
        awaitDelayed { shown("Slow B") }
        dockTest(scenario, R.string.connection_test_url_test)

        val dialog = { ShadowDialog.getLatestDialog() as? AlertDialog }
        // The dialog's now_testing field names the profile under test, which confirms the run
        // reached Slow A.
        awaitDelayed { dialog()?.findViewById<TextView>(R.id.now_testing)?.text?.toString() == "Slow A" }
        awaitDelayed { requests.get() == 1 }
        dialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        awaitDelayed { !dialog()!!.isShowing }
        // Sleeps past the slow response so that any late result or further request would have
        // arrived before the checks. The final awaitDelayed gives queued work one more pass.
        Thread.sleep(2500)
        awaitDelayed { true }
        assertEquals(1, requests.get())
        // Neither profile may have a stored status after the cancel.
        assertEquals(listOf(0, 0), profiles.map { dao.getById(it.id).status })
    }
}

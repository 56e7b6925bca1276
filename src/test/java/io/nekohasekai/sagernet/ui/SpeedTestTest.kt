/*
 * Runs the speed test tool against an HttpServer on loopback, started before each test and stopped
 * after it. /__down streams as many zero bytes as its bytes query asks for, and /__up reads and
 * discards the request body. Both add what they moved to counters that the tests check after a
 * measurement. openSpeedTest reaches the tool through the Tools page and launches the intent it
 * starts. awaitMeasurement and shown then poll the screen for the printed ping and rate values.
 */
package io.nekohasekai.sagernet.ui

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.dorratix.speedtest.SpeedTestActivity
import com.sun.net.httpserver.HttpServer
import io.nekohasekai.sagernet.database.DataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import top.uwu.mikubox.R
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicLong

/**
 * The speed test tool, opened from MainActivity's navigation sheet → Tools, measuring against a
 * speed test server on this machine.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
class SpeedTestTest : ProgramTest() {
    /**
     * Every server created is kept so tearDown can stop each one.
     */
    private val servers = mutableListOf<HttpServer>()
    /**
     * The handlers run on the server's own threads while the test thread reads these totals, hence
     * atomic counters.
     */
    private val downloaded = AtomicLong()
    private val uploaded = AtomicLong()
    /**
     * A rate with exactly two decimals, such as 12.34 Mbps; shown counts only whole-text matches.
     */
    private val mbps = Regex("""\d+\.\d\d Mbps""")

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, and the stored url uses the actual one.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        servers += server
        server.createContext("/__down") { exchange ->
            val bytes = exchange.requestURI.query.removePrefix("bytes=").toLong()
            // HttpServer treats a length of 0 as chunked and -1 as no body, so a zero-byte request
            // is sent as -1.
            exchange.sendResponseHeaders(200, if (bytes == 0L) -1 else bytes)
            exchange.responseBody.use { out ->
                val chunk = ByteArray(64 * 1024)
                var left = bytes
                while (left > 0) {
                    val n = minOf(left, chunk.size.toLong()).toInt()
                    out.write(chunk, 0, n)
                    left -= n
                }
            }
            // Counted only after the whole body has been written.
            downloaded.addAndGet(bytes)
        }
        server.createContext("/__up") { exchange ->
            uploaded.addAndGet(exchange.requestBody.use { it.readBytes().size.toLong() })
            // -1 sends the status with no response body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        DataStore.speedTestUrl = "http://127.0.0.1:${server.address.port}/"
    }

    @After
    fun tearDown() {
        servers.forEach { it.stop(0) }
    }

    /** Starts the program, opens Tools from the navigation sheet, taps the speed test card and opens what it starts. */
    private fun openSpeedTest() {
        val main = openPage(R.string.menu_tools)
        val title = app.getString(R.string.speedtest)
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title))
        compose.onNodeWithText(title).performClick()
        var intent: Intent? = null
        main.onActivity { intent = shadowOf(it).nextStartedActivity }
        assertEquals(SpeedTestActivity::class.java.name, intent!!.component!!.className)
        main.close()
        scenarios += ActivityScenario.launch<SpeedTestActivity>(intent!!)
        compose.waitForIdle()
    }

    /**
     * Each poll first runs the main looper's pending tasks, so results posted there reach the
     * screen. It gives up after 30 seconds.
     */
    private fun awaitMeasurement(condition: () -> Boolean) = compose.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /**
     * Counts nodes whose text semantics hold any entry fully matching the regex, so placeholders
     * and partial numbers are not counted.
     */
    private fun shown(text: Regex) =
        compose.onAllNodes(SemanticsMatcher("text ~ $text") { node ->
            node.config.getOrNull(SemanticsProperties.Text)
                ?.any { text.matches(it.text) } == true
        }).fetchSemanticsNodes().size

    @Test
    fun startMeasuresPingDownloadAndUploadAgainstTheServer() {
        openSpeedTest()
        compose.onNodeWithText("127.0.0.1").assertExists() // the server card
        // Several clickable nodes may carry the speed test title; the last one is taken as the
        // start button.
        compose.onAllNodes(hasText(app.getString(R.string.speedtest)) and hasClickAction()).onLast().performClick()
        // Two Mbps values, for download and upload, and one ms value, for ping, mark a full run.
        awaitMeasurement { shown(mbps) == 2 && shown(Regex("""\d+ ms""")) == 1 }
        // Done: the start button is back.
        awaitMeasurement { compose.onAllNodesWithText(app.getString(android.R.string.cancel)).fetchSemanticsNodes().isEmpty() }
        // Exactly 10 000 000 bytes down and 5 000 000 up must have crossed the server.
        assertEquals(10_000_000L, downloaded.get())
        assertEquals(5_000_000L, uploaded.get())
    }

    @Test
    fun thePingCardMeasuresOnlyTheLatency() {
        openSpeedTest()
        compose.onNodeWithText("Ping").performClick()
        awaitMeasurement { shown(Regex("""\d+ ms""")) == 1 }
        // Ping alone prints no rate and downloads nothing.
        assertEquals(0, shown(mbps))
        assertEquals(0L, downloaded.get())
        assertTrue(compose.onAllNodesWithText("--").fetchSemanticsNodes().size >= 2) // download and upload untouched
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp") // a text field in a dialog never gets idle on the taller screen
    fun theServerCardSetsTheServerTheTestRunsAgainstAndRefusesAnEmptyOne() {
        val local = DataStore.speedTestUrl
        // Binding port 0 and closing the socket at once leaves a port with nothing listening. Only
        // a server changed through the card can then answer.
        DataStore.speedTestUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/" // nothing listens
        openSpeedTest()
        compose.onNodeWithText("Server").performScrollTo().performClick()
        val field = hasSetTextAction() and hasAnyAncestor(isDialog())
        // Confirming an emptied field must show st_server_empty instead of storing it.
        compose.onNode(field).performTextReplacement("")
        compose.onNode(hasText(app.getString(android.R.string.ok)) and hasAnyAncestor(isDialog())).performClick()
        waitForText(app.getString(R.string.st_server_empty))
        compose.onNode(field).performTextReplacement(local)
        clickInDialog(app.getString(android.R.string.ok))
        // Putting the working url back and confirming stores it, and the ping below then succeeds
        // against it.
        assertEquals(local, DataStore.speedTestUrl)
        compose.onNodeWithText("Ping").performClick()
        awaitMeasurement { shown(Regex("""\d+ ms""")) == 1 }
    }

    @Test
    fun anUnreachableServerShowsAnErrorPingAndDownload() {
        DataStore.speedTestUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/" // nothing listens
        openSpeedTest()
        compose.onNodeWithText("Ping").performClick()
        awaitMeasurement { compose.onAllNodesWithText("Error").fetchSemanticsNodes().isNotEmpty() }
        // Waiting for Cancel to disappear makes sure the failed ping has finished before download
        // starts.
        awaitMeasurement { compose.onAllNodesWithText(app.getString(android.R.string.cancel)).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Download").performClick()
        // The download fails too, so two Error labels show.
        awaitMeasurement { compose.onAllNodesWithText("Error").fetchSemanticsNodes().size == 2 }
    }
}

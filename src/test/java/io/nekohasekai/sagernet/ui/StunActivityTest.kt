package io.nekohasekai.sagernet.ui

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import io.nekohasekai.sagernet.database.DataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import top.uwu.mikubox.R
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.nio.ByteBuffer
import kotlin.concurrent.thread

/**
 * The STUN / NAT test tool, opened from MainActivity's navigation sheet → Tools, testing against a
 * STUN responder on this machine that answers as a server behind which the device is NATed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
class StunActivityTest : ProgramTest() {
    private val responder = DatagramSocket(0, InetAddress.getByName("127.0.0.1"))
    /**
     * Written only by the responder thread and read by the test thread, hence volatile.
     */
    @Volatile private var requests = 0

    /** Answers every binding request with the XOR-MAPPED-ADDRESS 203.0.113.7:40000; no OTHER-ADDRESS. */
    private val answering = thread(isDaemon = true) {
        val buffer = ByteArray(1500)
        while (!responder.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            // Closing the socket makes receive throw, which ends the thread.
            runCatching { responder.receive(packet) }.onFailure { return@thread }
            val request = ByteBuffer.wrap(buffer, 0, packet.length)
            // Only messages whose first field is 0x0001, the STUN Binding Request type, are
            // answered; others are skipped.
            if (request.getShort(0).toInt() != 0x0001) continue
            requests++
            val ip = byteArrayOf(203.toByte(), 0, 113, 7)
            // 32 bytes: a 20-byte header of type 0x0101 with body length 12, then one 12-byte
            // XOR-MAPPED-ADDRESS attribute with family 1, IPv4. The port is XORed with 0x2112, the
            // cookie's high half, and the address with request bytes 4 to 7, the cookie itself.
            val answer = ByteBuffer.allocate(32)
                .putShort(0x0101).putShort(12).put(buffer, 4, 16) // cookie and transaction id
                .putShort(0x0020).putShort(8).put(0).put(1).putShort((40000 xor 0x2112).toShort())
                .put(ByteArray(4) { (ip[it].toInt() xor buffer[4 + it].toInt()).toByte() })
            responder.send(DatagramPacket(answer.array(), 32, packet.socketAddress))
        }
    }

    @After
    fun stopResponder() = responder.close()

    /** Opens the STUN tool from the tools page, only its screen staying, and runs a test. */
    private fun runStunTest() {
        val page = openPage(R.string.menu_tools)
        val title = app.getString(R.string.stun_test)
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title))
        compose.onNodeWithText(title).performClick()
        // The tools page must have started StunActivity; the page is then closed so only the
        // tool's screen remains.
        assertEquals(StunActivity::class.java.name, startedActivity(page).also { page.close() }.component!!.className)
        // The start button shares the title text, and excluding editable nodes keeps the server
        // field out of the match.
        compose.onNode(hasText(title) and hasClickAction() and !hasSetTextAction()).performClick()
    }

    @Test
    fun theTestShowsTheAddressTheServerSawAndAnUnknownNatType() {
        DataStore.stunServer = "127.0.0.1:${responder.localPort}"
        runStunTest()
        waitForText("203.0.113.7:40000")
        compose.onNodeWithText(app.getString(R.string.stun_unknown)).assertExists() // no OTHER-ADDRESS
        // One test run must send exactly one binding request.
        assertEquals(1, requests)
    }

    @Test
    fun aServerThatDoesNotAnswerShowsTheError() {
        // A port bound and released at once, so nothing answers and the tool must report failure.
        DataStore.stunServer = "127.0.0.1:${DatagramSocket().use { it.localPort }}" // nothing listens
        runStunTest()
        waitForText(app.getString(R.string.stun_error_title))
        // The error detail names the configured server.
        compose.onNodeWithText("no response from ${DataStore.stunServer}").assertExists()
    }
}

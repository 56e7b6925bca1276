package io.nekohasekai.sagernet.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.nekohasekai.sagernet.bg.BaseService
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.SagerDatabase
import org.junit.After
import org.junit.Before
import org.junit.Assert.fail
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration

/**
 * What the tests of the program share: every test starts from empty settings and tables and an idle service, starts
 * MainActivity the way the launcher does, reaches its pages through the navigation sheet, and may
 * serve what the program fetches from a local HTTP server.
 */
abstract class ProgramTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    protected val app: Context = ApplicationProvider.getApplicationContext()
    protected val scenarios = mutableListOf<ActivityScenario<*>>()
    private var server: HttpServer? = null

    @Before
    fun resetProgramData() {
        DataStore.configurationStore.reset()
        SagerDatabase.groupDao.reset()
        SagerDatabase.proxyDao.reset()
        SagerDatabase.rulesDao.reset()
        BaseService.status.value = BaseService.Status()
    }

    @After
    fun closeProgram() {
        scenarios.forEach { it.close() }
        server?.stop(0)
    }

    /** Starts the program from its launch intent, as the launcher does. */
    protected fun launchProgram(): ActivityScenario<MainActivity> =
        ActivityScenario.launch<MainActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            .also { scenarios += it }

    /** Starts the program and picks the destination [label] in the navigation sheet. */
    protected fun openPage(@StringRes label: Int): ActivityScenario<MainActivity> {
        val scenario = launchProgram()
        scenario.onActivity { it.binding.btnQuickMenu.performClick() }
        compose.onNodeWithText(app.getString(label)).performClick()
        compose.waitForIdle()
        return scenario
    }

    /** Answers requests under [path] on 127.0.0.1 with [respond]'s bytes; returns the server's base URL. */
    protected fun serve(path: String, respond: (HttpExchange) -> ByteArray): String {
        val server = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also { it.start(); server = it }
        server.createContext(path) { exchange ->
            val bytes = respond(exchange)
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        return "http://127.0.0.1:${server.address.port}"
    }

    /** Waits for [condition], running the main looper too (coroutines on Dispatchers.Main post to it). */
    protected fun await(condition: () -> Boolean) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /**
     * Waits for [condition] while letting the main looper's delayed work run too, such as the
     * profiles page's coalesced reload.
     */
    protected fun awaitDelayed(condition: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos()
        while (System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.waitForIdle()
            if (condition()) return
            Thread.sleep(20)
        }
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        fail("condition not met; on screen: $texts")
    }

    /**
     * Taps the button [text] of the dialog on screen once the dialog is shown, and waits for the
     * dialog to close; a tap that lands before the dialog's window takes input is made again.
     */
    protected fun clickInDialog(text: String) {
        val button = hasText(text) and hasClickAction() and hasAnyAncestor(isDialog())
        await { compose.onAllNodes(button).fetchSemanticsNodes().size == 1 }
        repeat(3) {
            compose.onNode(button).performClick()
            compose.waitForIdle()
            shadowOf(Looper.getMainLooper()).idle()
            if (compose.onAllNodes(button).fetchSemanticsNodes().isEmpty()) return
        }
        fail("the dialog did not close")
    }

    protected fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    protected fun shown(text: String) = count(text) > 0

    protected fun waitForText(text: String) = await { shown(text) }

    /** The activity that [scenario]'s activity started last, launched as Android would. */
    protected fun startedActivity(scenario: ActivityScenario<MainActivity>): Intent {
        var intent: Intent? = null
        scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
        scenarios += ActivityScenario.launch<Activity>(intent!!)
        return intent!!
    }

    /** The text of the snackbar MainActivity shows, or null. */
    protected fun snackbarText(scenario: ActivityScenario<MainActivity>): String? {
        var text: String? = null
        scenario.onActivity {
            text = it.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
        }
        return text
    }
}

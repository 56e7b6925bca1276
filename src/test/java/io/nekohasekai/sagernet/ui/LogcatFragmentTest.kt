/*
 * Writes four known lines to the core's log file before each test, opens the log page from the
 * main screen and checks what the list shows. The tests then refresh after a new line, filter by
 * level chips, clear the file and send it. Each result is checked against the file contents, the
 * chosen chip or the share intent.
 */
package io.nekohasekai.sagernet.ui

import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import libcore.Libcore
import moe.landaro.nb4a.utils.SendLog
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import top.uwu.mikubox.R

/** The log page, reached from MainActivity's navigation sheet: the core's log file, its filters, clear and send. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: on Robolectric's default one the list gets no height
class LogcatFragmentTest : ProgramTest() {
    /**
     * One info line uses the "INFO[...]" form and one the "[Info]" form, so the level filter is
     * checked against both tag styles.
     */
    private val info = "INFO[0001] router: updated default interface"
    private val infoTag = "[Info] sniffed tls server name"
    private val warn = "WARN[0002] dns: exchange timed out"
    private val error = "ERROR[0003] outbound/vless[Node A]: connection refused"
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun writeLog() {
        // Deleting first leaves the file with just these four lines, whatever an earlier test
        // wrote.
        SendLog.nekoLogFile.delete()
        listOf(info, infoTag, warn, error).forEach { Libcore.nekoLogPrintln(it) }
    }

    /** Starts the program from the launcher, picks Log in the navigation sheet and waits for the lines. */
    private fun openLogPage() {
        scenario = openPage(R.string.menu_log)
        // The error line is written last, so once it shows, the page has loaded the whole file.
        await { shown(error) }
    }

    private fun tap(description: Int) = compose.onNodeWithContentDescription(app.getString(description)).performClick()

    @Test
    fun showsTheLinesOfTheLogFileAndRefreshReadsItAgain() {
        openLogPage()
        listOf(info, infoTag, warn).forEach { assertEquals(it, true, shown(it)) }
        Libcore.nekoLogPrintln("INFO[0004] inbound/mixed: started")
        tap(R.string.logcat_refresh)
        await { shown("INFO[0004] inbound/mixed: started") }
    }

    @Test
    fun levelChipsKeepOnlyTheLinesOfThatLevelInEitherTagForm() {
        openLogPage()
        compose.onNodeWithText("Info").performClick()
        // Waiting for the error line to disappear confirms the filter took effect before the other
        // lines are checked.
        await { !shown(error) }
        assertEquals(listOf(true, true, false), listOf(info, infoTag, warn).map(::shown))
        compose.onNodeWithText("Error").performClick()
        await { shown(error) }
        // Under Error no info or warn line remains.
        assertEquals(listOf(false, false, false), listOf(info, infoTag, warn).map(::shown))
    }

    @Test
    fun clearEmptiesTheLogFileAndTheList() {
        openLogPage()
        tap(R.string.logcat_clear)
        await { !shown(error) && !shown(info) }
        // The file itself is emptied to zero length, not only the shown list.
        assertEquals(0L, SendLog.nekoLogFile.length())
    }

    @Test
    fun sendOffersTheLogFileInAShareChooser() {
        openLogPage()
        tap(R.string.logcat_send)
        var chooser: Intent? = null
        await {
            // nextStartedActivity removes what it returns, so the first intent found is kept and
            // later polls do not replace it.
            scenario.onActivity { chooser = chooser ?: shadowOf(it).nextStartedActivity }
            chooser != null
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        @Suppress("DEPRECATION") val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION") val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is offered through the app's content provider, whose authority is the package
        // name plus ".cache", rather than as a file URI.
        assertEquals("${app.packageName}.cache", uri.authority)
        // What the receiving app learns of the file through the provider: its name and size.
        app.contentResolver.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("neko.log", it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(SendLog.nekoLogFile.length(), it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
    }
}

/*
 * Drives the Tools page: the network tool list, the Host to IP lookup, and the backup tab's
 * export, import and settings reset. A local /json/ endpoint echoes the host from its path in a
 * fixed lookup reply. pick answers the file picker or creator the page asks for, and textColor
 * reads a text's drawn colour from its layout. assertRestarted waits for the program to relaunch
 * itself after an import or reset.
 */
package io.nekohasekai.sagernet.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.dorratix.hosttoip.HostToIP
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.RuleEntity
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.fmt.parseShareLink
import org.json.JSONObject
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
import java.io.File
import java.io.FileOutputStream

/** The tools page, reached from MainActivity's navigation sheet: network tools, backup, restore and reset. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
class ToolsFragmentTest : ProgramTest() {
    private lateinit var base: String

    @Before
    fun serveLookups() {
        // For /json/example.org the host is example.org, echoed as query next to the fixed ip
        // 192.0.2.10.
        base = serve("/json/") { exchange ->
            val host = exchange.requestURI.path.removePrefix("/json/")
            """{"status":"success","query":"$host","ip":"192.0.2.10"}""".toByteArray()
        }
    }

    /** Starts the program from the launcher and picks Tools in the navigation sheet. */
    private fun openToolsPage(): ActivityScenario<MainActivity> {
        return openPage(R.string.menu_tools)
    }

    private fun openBackupTab() {
        compose.onNodeWithText(app.getString(R.string.backup)).performClick()
        compose.waitForIdle()
    }

    /** Answers the file picker or creator the page opened last with [file]. */
    private fun pick(scenario: ActivityScenario<MainActivity>, file: File) {
        // The page may ask for the picker after the click returns. This polls with peek, which
        // leaves the request pending, and only then consumes it.
        await {
            var asked = false
            scenario.onActivity { asked = shadowOf(it).peekNextStartedActivityForResult() != null }
            asked
        }
        scenario.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            // Replies RESULT_OK with the file's Uri, as a picker returns a chosen document.
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    private fun textColor(text: String): Color {
        val layouts = mutableListOf<TextLayoutResult>()
        // The unmerged tree reaches the text node itself. Its GetTextLayoutResult action fills the
        // list, which must hold exactly one layout, and that layout's style colour is returned.
        compose.onNodeWithText(text, useUnmergedTree = true).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        return layouts.single().layoutInput.style.color
    }

    /** The program restarted itself: a fresh launcher task was started (the launcher entry is an alias of MainActivity). */
    private fun assertRestarted(scenario: ActivityScenario<MainActivity>) {
        await {
            var restart: Intent? = null
            // Each poll takes the next started intent off the shadow, so intents that do not match
            // are dropped on the way.
            scenario.onActivity { restart = shadowOf(it).nextStartedActivity }
            // A restart is an intent carrying FLAG_ACTIVITY_CLEAR_TASK whose component equals the
            // launch intent's.
            restart?.let { it.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && it.component == app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component } == true
        }
    }

    @Test
    fun listsTheNetworkToolsAndATappedToolOpensItsDeclaredActivity() {
        val page = openToolsPage()
        for (tool in listOf(R.string.stun_test, R.string.hostname_finder, R.string.host_to_ip,
            R.string.hotspot_proxy_title, R.string.hostchecker_title, R.string.speedtest, R.string.menu_dashboard)) {
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(app.getString(tool)))
            compose.onNodeWithText(app.getString(tool)).assertIsDisplayed()
        }
        // The network section header shows its tool count, seven, matching the loop above.
        compose.onNodeWithText("${app.getString(R.string.tools_network)} (7)").assertIsDisplayed()

        // With checkActivities on, starting an activity missing from the manifest throws, so the
        // tap below proves StunActivity is declared.
        shadowOf(app as android.app.Application).checkActivities(true) // an undeclared activity fails as on a device
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(app.getString(R.string.stun_test)))
        compose.onNodeWithText(app.getString(R.string.stun_test)).performClick()
        var intent: Intent? = null
        page.onActivity { intent = shadowOf(it).nextStartedActivity }
        assertEquals(StunActivity::class.java.name, intent!!.component!!.className)
    }

    @Test
    fun hostToIpAsksTheLookupServiceAndShowsItsReply() {
        // The host typed into the tool is added after this url, giving /json/example.org below.
        DataStore.hostToIpUrl = "$base/json/"
        val page = openToolsPage()
        compose.onNodeWithText(app.getString(R.string.host_to_ip)).performClick()
        var intent: Intent? = null
        page.onActivity { intent = shadowOf(it).nextStartedActivity }
        assertEquals(HostToIP::class.java.name, intent!!.component!!.className)
        page.close()
        // The intent is launched by hand after closing the page, so only the tool's screen has
        // nodes to match.
        scenarios += ActivityScenario.launch<HostToIP>(intent!!)

        // Only clickable, non-editable nodes with the tool's title text count as the resolve
        // button.
        val resolve = hasText(app.getString(R.string.host_to_ip)) and hasClickAction() and !hasSetTextAction()
        compose.onNode(resolve).performClick() // nothing typed yet
        waitForText(app.getString(R.string.hip_error_empty))
        compose.onNode(hasSetTextAction()).performTextInput("example.org")
        compose.onNode(resolve).performClick()
        waitForText("""{"status":"success","query":"example.org","ip":"192.0.2.10"}""")
        // A successful reply must also clear the empty-field error.
        compose.onNodeWithText(app.getString(R.string.hip_error_empty)).assertDoesNotExist()
    }

    @Test
    fun aBackupFileRestoresGroupsProfilesRulesAndSettingsIntoAClearedStore() {
        val group = ProxyGroup().apply { name = "Work" }
        group.id = SagerDatabase.groupDao.createGroup(group)
        // One socks5 profile in the Work group, parsed from a share link.
        SagerDatabase.proxyDao.insert(ProxyEntity(group.id, parseShareLink("socks5://203.0.113.9:1080#Node%20A")))
        SagerDatabase.rulesDao.createRule(RuleEntity().apply { name = "ads"; domains = "geosite:ads" })
        DataStore.customProfileName = "Miku"

        val page = openToolsPage()
        openBackupTab()
        compose.onAllNodes(hasText(app.getString(R.string.backup)) and hasClickAction()).onLast().performClick() // the card's button
        val file = File(app.cacheDir, "backup.json").apply { delete() }
        // The document the picker creates; given as a plain stream, since closing a real file
        // descriptor needs JVM access that the test run does not open.
        shadowOf(app.contentResolver).registerOutputStreamSupplier(Uri.fromFile(file)) { FileOutputStream(file) }
        pick(page, file)
        // Export reports action_export_msg, and the file must hold version 1 with the one profile.
        await { snackbarText(page) == app.getString(R.string.action_export_msg) }
        val json = JSONObject(file.readText())
        assertEquals(1, json.getInt("version"))
        assertEquals(1, json.getJSONArray("profiles").length())

        // Every table and setting is wiped, so whatever appears after import came from the file.
        SagerDatabase.groupDao.reset()
        SagerDatabase.proxyDao.reset()
        SagerDatabase.rulesDao.reset()
        DataStore.configurationStore.reset()

        compose.onNodeWithText(app.getString(R.string.backup_import)).performScrollTo().performClick()
        pick(page, file)
        waitForText(app.getString(android.R.string.ok))
        // OK is drawn in the accent, as Cancel is, readable on the dialog's surface.
        assertEquals(textColor(app.getString(android.R.string.cancel)), textColor(app.getString(android.R.string.ok)))
        compose.onNodeWithText(app.getString(android.R.string.ok)).performClick()
        assertRestarted(page)

        assertEquals(listOf("Work"), SagerDatabase.groupDao.allGroups().map { it.name })
        // The profile keeps the original group's id, so the group link survives the round trip.
        assertEquals(listOf(group.id), SagerDatabase.proxyDao.getAll().map { it.groupId })
        assertEquals("203.0.113.9", SagerDatabase.proxyDao.getAll().single().requireBean().serverAddress)
        assertEquals(listOf("geosite:ads"), SagerDatabase.rulesDao.allRules().map { it.domains })
        assertEquals("Miku", DataStore.customProfileName)
    }

    @Test
    fun aFileThatIsNotJsonIsRefused() {
        val page = openToolsPage()
        openBackupTab()
        compose.onNodeWithText(app.getString(R.string.backup_import)).performScrollTo().performClick()
        // The content is JSON, yet this .txt file must be refused with backup_not_file naming it,
        // and no import dialog may open.
        pick(page, File(app.cacheDir, "backup.txt").apply { writeText("{\"version\":1}") })
        await { snackbarText(page) == app.getString(R.string.backup_not_file, "backup.txt") }
        compose.onNodeWithText(app.getString(android.R.string.ok)).assertDoesNotExist() // no import dialog
    }

    @Test
    fun resetSettingsAfterConfirmingClearsTheSettingsAndRestarts() {
        DataStore.customProfileName = "Miku"
        DataStore.showQuickActions = false
        val page = openToolsPage()
        openBackupTab()
        compose.onNodeWithText(app.getString(R.string.reset_settings)).performScrollTo().performClick()
        compose.onNodeWithText(app.getString(R.string.reset_settings_message)).assertIsDisplayed()
        compose.onNodeWithText(app.getString(android.R.string.ok)).performClick()
        assertRestarted(page)
        // Both settings return to their defaults: an empty profile name and quick actions shown.
        assertEquals("", DataStore.customProfileName)
        assertTrue(DataStore.showQuickActions)
    }
}

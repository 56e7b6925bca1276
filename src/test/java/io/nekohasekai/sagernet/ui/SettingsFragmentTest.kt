package io.nekohasekai.sagernet.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.ui.profile.ConfigEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import top.uwu.mikubox.R
import java.io.File

/** The settings page, opened from MainActivity's quick-settings button. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsFragmentTest : ProgramTest() {
    private lateinit var base: String

    @Before
    fun serveUpdate() {
        base = serve("/update.json") { """{"latestVersion": "9.9.9", "url": "http://127.0.0.1/download"}""".toByteArray() }
    }

    private fun text(id: Int) = app.getString(id)

    /** Starts the program from the launcher and taps the quick-settings button of the dock. */
    private fun openSettings(): ActivityScenario<MainActivity> {
        val scenario = launchProgram()
        scenario.onActivity { it.binding.btnQuickSettings.performClick() }
        compose.waitForIdle()
        return scenario
    }

    /** Scrolls the settings list to the row showing [label] and taps it. */
    private fun tapRow(label: String) {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label))
        compose.onNodeWithText(label).performClick()
        compose.waitForIdle()
    }

    @Test
    fun theQuickSettingsButtonShowsThePage() {
        val scenario = openSettings()
        scenario.onActivity { assertEquals(R.id.nav_settings, it.currentPageId) }
        compose.onNodeWithText(text(R.string.uwu_banner_settings_summary)).assertIsDisplayed()
        compose.onNodeWithText(text(R.string.uwu_connection_info)).assertIsDisplayed()
        scenario.onActivity { activity ->
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screenshots").mkdirs()
            File("target/screenshots/settings.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    fun theSnowflakesSwitchOnTheMikuUiTabIsStoredAndShownOnTheMainScreen() {
        val scenario = openSettings()
        scenario.onActivity { assertFalse(it.binding.snowflakesView.isVisible) }
        compose.onNodeWithText(text(R.string.uwu_miku_ui)).performClick()
        tapRow(text(R.string.uwu_show_snowflakes))
        assertTrue(DataStore.showSnowflakes)
        scenario.onActivity { assertTrue(it.binding.snowflakesView.isVisible) }
    }

    @Test
    fun choosingALogLevelStoresItsValueAndTheRowShowsIt() {
        openSettings()
        tapRow(text(R.string.log_level))
        compose.onNodeWithText("Debug").performClick()
        compose.waitForIdle()
        assertEquals(4, DataStore.logLevel)
        compose.onNodeWithText("Debug").assertExists()
    }

    @Test
    fun aMixedPortBeyondTheRangeIsStoredClampedTo65535() {
        openSettings()
        tapRow(text(R.string.port_proxy))
        val field = compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))
        field.performTextClearance()
        field.performTextInput("70000")
        compose.onNodeWithText(text(R.string.ok)).performClick()
        compose.waitForIdle()
        assertEquals(65535, DataStore.mixedPort)
    }

    @Test
    fun pickingAThemeColourStoresItAndRecreatesTheActivityInThatTheme() {
        val scenario = openSettings()
        var before: MainActivity? = null
        scenario.onActivity { before = it }
        compose.onNodeWithText(text(R.string.uwu_miku_ui)).performClick()
        tapRow("Teal") // the colour theme row shows the name of the theme in use
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[2].performClick() // the third swatch
        await { DataStore.appTheme == 2 }
        scenario.onActivity { activity ->
            assertNotSame(before, activity)
            val primary = TypedValue().also { activity.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, it, true) }
            assertEquals(ContextCompat.getColor(app, R.color.miku_blue), primary.data)
        }
    }

    @Test
    fun checkingForAnUpdateShowsTheFeedsVersionAndOkOpensItsDownload() {
        DataStore.updateCheckUrl = "$base/update.json"
        val scenario = openSettings()
        tapRow(text(R.string.check_update_menu))
        val message = app.getString(R.string.update_new_message, "9.9.9", "1.6.2-UwU")
        await { compose.onAllNodesWithText(message).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(text(R.string.ok)).performClick()
        scenario.onActivity {
            val intent = shadowOf(it).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(Uri.parse("http://127.0.0.1/download"), intent.data)
        }
    }

    @Test
    fun clearingTheCacheAfterConfirmingKeepsOnlyTheLog() {
        val junk = File(app.cacheDir, "junk.tmp").apply { writeText("x") }
        val log = File(app.cacheDir, "neko.log").apply { writeText("log") }
        openSettings()
        tapRow(text(R.string.clear_cache))
        compose.onAllNodesWithText(app.getString(android.R.string.ok))
            .filterToOne(hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
        assertFalse(junk.exists())
        assertTrue(log.exists())
        assertEquals(text(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theGlobalCustomConfigRowOpensTheEditorWhichStoresTheText() {
        val scenario = openSettings()
        tapRow(text(R.string.global_custom_config))
        var intent: Intent? = null
        scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
        assertEquals(ConfigEditActivity::class.java.name, intent!!.component!!.className)
        val editor = ActivityScenario.launch<ConfigEditActivity>(intent)
        scenarios += editor
        compose.onNodeWithText(text(R.string.config_edit_hint)).performTextInput("""{"log":{}}""")
        compose.onNodeWithText(text(R.string.config_edit_save)).performClick()
        assertEquals("""{"log":{}}""", DataStore.globalCustomConfig)
        editor.close()
        compose.onNodeWithText(text(R.string.uwu_global_custom_config_active)).assertExists()
    }
}

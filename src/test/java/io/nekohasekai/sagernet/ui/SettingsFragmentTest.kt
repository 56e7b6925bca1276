/*
 * Drives MainActivity's settings page through its Compose semantics tree under Robolectric. Each
 * test checks that a row writes the right value into DataStore and that the screen, theme,
 * launcher entries or started activities follow it. openSettings launches the program and taps the
 * dock's quick-settings button, and tapRow then reaches rows in the scrolling list, often after
 * switching to the Miku UI tab. Started intents are read off the activity's shadow, and picker or
 * crop results are handed back with receiveResult.
 */
package io.nekohasekai.sagernet.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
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
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import com.yalantis.ucrop.UCropActivity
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

    /**
     * Runs before every test. It serves a fixed feed announcing 9.9.9 with a download link and
     * keeps the returned base, so a test can point DataStore.updateCheckUrl at base +
     * "/update.json".
     */
    @Before
    fun serveUpdate() {
        base = serve("/update.json") { """{"latestVersion": "9.9.9", "url": "http://127.0.0.1/download"}""".toByteArray() }
    }

    private fun text(id: Int) = app.getString(id)

    /** Starts the program from the launcher and taps the quick-settings button of the dock. */
    private fun openSettings(): ActivityScenario<MainActivity> {
        val scenario = launchProgram()
        // The click runs on the main thread inside onActivity, and waitForIdle lets the page
        // compose before any node is queried.
        scenario.onActivity { it.binding.btnQuickSettings.performClick() }
        compose.waitForIdle()
        return scenario
    }

    /** Scrolls the settings list to the row showing [label] (into view within a tall group) and taps it. */
    private fun tapRow(label: String) {
        // The list's scroll-to-node action brings a row that may not yet be composed into the
        // list. performScrollTo then moves it fully on screen before the click.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label))
        compose.onNodeWithText(label).performScrollTo().performClick()
        compose.waitForIdle()
    }

    @Test
    fun theQuickSettingsButtonShowsThePage() {
        val scenario = openSettings()
        // The button must switch the activity's current page to nav_settings, with the banner
        // summary and connection info rows showing.
        scenario.onActivity { assertEquals(R.id.nav_settings, it.currentPageId) }
        compose.onNodeWithText(text(R.string.uwu_banner_settings_summary)).assertIsDisplayed()
        compose.onNodeWithText(text(R.string.uwu_connection_info)).assertIsDisplayed()
        // Renders the whole window into a bitmap and writes it to target/screenshots/settings.png.
        // GraphicsMode NATIVE makes the draw produce real pixels, and mkdirs creates the folder on
        // a first run.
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
        // The snowflake view starts hidden, so the later check proves the switch changed it
        // without a restart.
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
        // "Debug" is the entry's label in the choice dialog, and picking it must store level 4.
        compose.onNodeWithText("Debug").performClick()
        compose.waitForIdle()
        assertEquals(4, DataStore.logLevel)
        // onNodeWithText needs exactly one match, so this also shows the dialog has closed and
        // only the row's summary reads Debug.
        compose.onNodeWithText("Debug").assertExists()
    }

    @Test
    fun aMixedPortBeyondTheRangeIsStoredClampedTo65535() {
        openSettings()
        tapRow(text(R.string.port_proxy))
        // The only editable node inside a dialog is the port input; clearing it first keeps the
        // typed digits from joining the old port.
        val field = compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))
        field.performTextClearance()
        field.performTextInput("70000")
        compose.onNodeWithText(text(R.string.ok)).performClick()
        compose.waitForIdle()
        // 70000 is above the highest port, so the stored value must be clamped to 65535.
        assertEquals(65535, DataStore.mixedPort)
    }

    @Test
    fun anEmptiedRemoteDnsCannotBeConfirmed() {
        openSettings()
        tapRow(text(R.string.remote_dns))
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextClearance()
        // An emptied remote DNS must leave OK disabled, so nothing can be stored.
        compose.onNodeWithText(text(R.string.ok)).assertIsNotEnabled()
    }

    @Test
    fun pickingAThemeColourStoresItAndRecreatesTheActivityInThatTheme() {
        val scenario = openSettings()
        // The first activity instance is kept so the test can prove a recreation happened.
        var before: MainActivity? = null
        scenario.onActivity { before = it }
        compose.onNodeWithText(text(R.string.uwu_miku_ui)).performClick()
        tapRow("Teal") // the colour theme row shows the name of the theme in use
        // Index 2 among the dialog's clickable nodes is taken as the third swatch, which must
        // store appTheme 2. The change is awaited because storing and recreating finish after the
        // click returns.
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
        // The expected message is formatted with the feed's 9.9.9 and the installed version
        // string, in the order update_new_message takes them.
        val message = app.getString(R.string.update_new_message, "9.9.9", "1.6.2-UwU")
        await { compose.onAllNodesWithText(message).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(text(R.string.ok)).performClick()
        scenario.onActivity {
            // OK must start an ACTION_VIEW intent whose data is exactly the url from the feed.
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
        // Several nodes can carry the OK label, so filterToOne picks the clickable one inside the
        // confirmation dialog.
        compose.onAllNodesWithText(app.getString(android.R.string.ok))
            .filterToOne(hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
        assertFalse(junk.exists())
        // The scratch file must be gone, while neko.log survives the clear.
        assertTrue(log.exists())
        assertEquals(text(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theGlobalCustomConfigRowOpensTheEditorWhichStoresTheText() {
        val scenario = openSettings()
        tapRow(text(R.string.global_custom_config))
        var intent: Intent? = null
        // The row only starts an intent; it is read from the shadow and must name
        // ConfigEditActivity.
        scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
        assertEquals(ConfigEditActivity::class.java.name, intent!!.component!!.className)
        // Robolectric does not run a started intent by itself, so the editor is launched from it
        // and added to scenarios.
        val editor = ActivityScenario.launch<ConfigEditActivity>(intent)
        scenarios += editor
        compose.onNodeWithText(text(R.string.config_edit_hint)).performTextInput("""{"log":{}}""")
        compose.onNodeWithText(text(R.string.config_edit_save)).performClick()
        assertEquals("""{"log":{}}""", DataStore.globalCustomConfig)
        editor.close()
        // After the editor closes, the settings row must report that a global custom config is
        // active.
        compose.onNodeWithText(text(R.string.uwu_global_custom_config_active)).assertExists()
    }

    /** Hands [picked] to the photo picker that the Miku UI tab's sheet banner row opens. */
    private fun pickSheetBanner(scenario: ActivityScenario<MainActivity>, picked: File) {
        compose.onNodeWithText(text(R.string.uwu_miku_ui)).performClick()
        tapRow("自定义悬浮浪花")
        scenario.onActivity {
            // The row starts the photo picker for a result. The pending request is consumed and
            // answered with RESULT_OK and a file Uri for picked.
            val request = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
    }

    /** Runs the crop that the settings page started and hands its result back to the page. */
    private fun runCrop(scenario: ActivityScenario<MainActivity>) {
        var request: Intent? = null
        // Consumes the request the page started after the picker answer; it must target
        // UCropActivity.
        scenario.onActivity { request = shadowOf(it).nextStartedActivityForResult.intent }
        assertEquals(UCropActivity::class.java.name, request!!.component!!.className)
        val result = ActivityScenario.launchActivityForResult<UCropActivity>(request).also { scenarios += it }.result
        // The crop's result code and data go back against the same request intent, so the page's
        // result handler receives them.
        scenario.onActivity { shadowOf(it).receiveResult(request, result.resultCode, result.resultData) }
        compose.waitForIdle()
    }

    @Test
    fun aPickedPictureIsCroppedToTheScreenWidthBy150DpAndStoredAsTheSheetBanner() {
        val picked = File(app.filesDir, "picked.png")
        val square = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        picked.outputStream().use { square.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val scenario = openSettings()
        pickSheetBanner(scenario, picked)
        runCrop(scenario)
        assertEquals(text(R.string.custom_banner_set), snackbarText(scenario))
        // The page stores the cropped file's Uri under custom_sheet_banner_uri, and the test
        // decodes that file back.
        val stored = Uri.parse(DataStore.configurationStore.getString("custom_sheet_banner_uri"))
        val bytes = File(stored.path!!).readBytes()
        val banner = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        val metrics = app.resources.displayMetrics
        // Width over height must match screen width over 150 dp within 0.02. For example, a screen
        // 1080 pixels wide at density 2.0 gives 1080 / 300 = 3.6, so an 800 wide banner would be
        // about 222 high.
        assertEquals(metrics.widthPixels / (150 * metrics.density), banner.width.toFloat() / banner.height, 0.02f)
        // The crop keeps the source's full 800 pixel width, and the ratio above sets the height.
        assertEquals(800, banner.width)
    }

    @Test
    fun aPickedFileThatIsNoPictureReportsTheCropErrorAndKeepsTheBanner() {
        // Plain text, which the crop cannot decode as a picture.
        val picked = File(app.filesDir, "notes.txt").apply { writeText("not a picture") }
        val scenario = openSettings()
        pickSheetBanner(scenario, picked)
        runCrop(scenario)
        assertTrue(snackbarText(scenario)!!.startsWith("Crop failed: Cannot read the picture"))
        // No banner Uri may be stored after the failed crop.
        assertEquals(null, DataStore.configurationStore.getString("custom_sheet_banner_uri"))
    }

    @Test
    fun choosingTheOtherAppIconEnablesOnlyItsLauncherEntry() {
        openSettings()
        compose.onNodeWithText(text(R.string.uwu_miku_ui)).performClick()
        tapRow("MikuIconMiku")
        // Reads the package manager's state for the activity alias named package name + "." +
        // alias.
        fun state(alias: String) = app.packageManager.getComponentEnabledSetting(ComponentName(app.packageName, "${app.packageName}.$alias"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("MikuIconMiku"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("MikuIcon"))
        // Only the chosen alias ends up enabled, and the alternateIconsEnabled flag must stay
        // false.
        assertFalse(DataStore.alternateIconsEnabled)
    }

    @Test
    fun theDynamicThemeSwitchTurnsDynamicColourOnAndOffAgainBackToTheChosenTheme() {
        DataStore.appTheme = 2
        val scenario = openSettings()
        compose.onNodeWithText(text(R.string.uwu_miku_ui)).performClick()
        tapRow(text(R.string.pref_dynamic_theme_title))
        // Turning the switch on must change appTheme to 22 and keep the previous 2 in
        // lastAppTheme.
        await { DataStore.appTheme == 22 }
        assertEquals(2, DataStore.lastAppTheme)
        tapRow(text(R.string.pref_dynamic_theme_title))
        // A second tap must bring appTheme back to 2, with colorPrimary again resolving to
        // miku_blue.
        await { DataStore.appTheme == 2 }
        scenario.onActivity { activity ->
            val primary = TypedValue().also { activity.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, it, true) }
            assertEquals(ContextCompat.getColor(app, R.color.miku_blue), primary.data)
        }
    }

    @Test
    fun longPressingTheFontSizeAsksAndThenResetsItTo14() {
        DataStore.fontSize = 20
        openSettings()
        compose.onNodeWithText(text(R.string.uwu_miku_ui)).performClick()
        // The row is only scrolled into view; a long click, not a tap, asks for the reset.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text(R.string.font_size)))
        compose.onNodeWithText(text(R.string.font_size)).performTouchInput { longClick() }
        clickInDialog(text(R.string.yes))
        // Confirming with yes must take the stored size from 20 back to 14.
        await { DataStore.fontSize == 14 }
    }

    @Test
    fun resettingTheDensityBringsBackTheDevicesOwn() {
        DataStore.dpiValue = 320
        val scenario = openSettings()
        tapRow(text(R.string.uwu_dpi_setting))
        clickInDialog(text(R.string.reset))
        assertEquals(0, DataStore.dpiValue)
        // The reset stores 0, and the activity's configuration must report the device's stable
        // density again.
        scenario.onActivity { assertEquals(DisplayMetrics.DENSITY_DEVICE_STABLE, it.resources.configuration.densityDpi) }
    }
}

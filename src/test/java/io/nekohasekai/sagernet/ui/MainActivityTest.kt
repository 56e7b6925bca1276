/*
 * Launches MainActivity as the launcher would and checks its shell views, its navigation sheet,
 * and settings read from DataStore at start or on recreation. Two tests also save PNG screenshots
 * through screenshot, which draws a root view into a bitmap once compose is idle.
 */
package io.nekohasekai.sagernet.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.view.isVisible
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.nekohasekai.sagernet.database.DataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import top.uwu.mikubox.R
import java.io.File

/** The program's start: MainActivity as the launcher opens it, its shell and navigation sheet. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest : ProgramTest() {
    private fun screenshot(name: String, root: View) {
        compose.waitForIdle()
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the test run's working directory; mkdirs creates the folder on
        // the first shot.
        val out = File("target/screenshots/$name.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The root view of the window that shows [text]: the activity's, or a dialog's own window. */
    private fun windowOf(text: String): View =
        (compose.onNodeWithText(text).fetchSemanticsNode().root as ViewRootForTest).view.rootView

    @Test
    fun startsFromTheLauncherAndShowsTheShell() {
        launchProgram().onActivity { activity ->
            assertTrue(activity.binding.stats.isVisible)
            assertEquals(app.getString(R.string.not_connected), activity.binding.status.text.toString())
            assertTrue(activity.binding.fab.isVisible)
            assertTrue(activity.binding.layoutQuickActions.isVisible)
            screenshot("start", activity.window.decorView)
        }
    }

    @Test
    fun menuButtonOpensTheNavigationSheetAndChoosingAPageReachesTheActivity() {
        val scenario = launchProgram()
        scenario.onActivity { it.binding.btnQuickMenu.performClick() }
        // Traffic is expected here; the next test shows it left out when profileTrafficStatistics
        // is false.
        for (label in listOf(R.string.menu_configuration, R.string.menu_group, R.string.menu_route, R.string.settings,
            R.string.menu_traffic, R.string.menu_tools, R.string.menu_log, R.string.menu_about)) {
            compose.onNodeWithText(app.getString(label)).assertIsDisplayed()
        }
        screenshot("navigation-sheet", windowOf(app.getString(R.string.menu_group)))
        compose.onNodeWithText(app.getString(R.string.menu_group)).performClick()
        compose.waitForIdle()
        scenario.onActivity { assertEquals(R.id.nav_group, it.currentPageId) }
        // The Route label no longer existing shows that the sheet closed after the choice.
        compose.onNodeWithText(app.getString(R.string.menu_route)).assertDoesNotExist()
    }

    @Test
    fun navigationSheetLeavesTrafficOutWhenItsSettingIsOff() {
        DataStore.profileTrafficStatistics = false
        launchProgram().onActivity { it.showNavigationSheet() }
        compose.onNodeWithText(app.getString(R.string.menu_tools)).assertIsDisplayed()
        compose.onNodeWithText(app.getString(R.string.menu_traffic)).assertDoesNotExist()
    }

    @Test
    fun theDensityChosenInTheSettingsAppliesWhenTheProgramStarts() {
        DataStore.dpiValue = 320
        // The stored density replaces the device's in the activity's configuration, 320 here.
        launchProgram().onActivity { assertEquals(320, it.resources.configuration.densityDpi) }
    }

    @Test
    fun aSettingWrittenThroughDataStoreReadsBackAfterRecreation() {
        val scenario = launchProgram()
        scenario.onActivity {
            assertTrue(!it.binding.snowflakesView.isVisible)
            DataStore.showSnowflakes = true
            DataStore.showQuickActions = false
        }
        // recreate tears the activity down and builds it again, so the new views must read the
        // values written to DataStore before it.
        scenario.recreate()
        scenario.onActivity {
            assertTrue(DataStore.showSnowflakes)
            assertTrue(it.binding.snowflakesView.isVisible)
            assertTrue(!it.binding.layoutQuickActions.isVisible)
        }
    }
}

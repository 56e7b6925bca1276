package io.nekohasekai.sagernet.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import top.uwu.mikubox.R

/** The about page, reached from MainActivity's navigation sheet: the version, the links, the battery request. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AboutFragmentTest : ProgramTest() {
    private lateinit var scenario: ActivityScenario<MainActivity>

    /** Starts the program from the launcher and picks About in the navigation sheet. */
    private fun openAboutPage() {
        scenario = openPage(R.string.menu_about)
        waitForText(app.getString(R.string.donate_to_original_author))
    }

    /** Taps the node showing [text], scrolled into view, and returns the activity it started. */
    private fun tapAndGetStarted(text: String): Intent {
        compose.onNodeWithText(text).performScrollTo().performClick()
        compose.waitForIdle()
        var started: Intent? = null
        scenario.onActivity { started = shadowOf(it).nextStartedActivity }
        return started!!
    }

    @Test
    fun showsTheAppVersionFromThePackageAndTheCoreAsUnavailable() {
        openAboutPage()
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        @Suppress("DEPRECATION")
        val version = "${info.versionName} (${info.versionCode})"
        assertEquals("1.6.2-UwU (1)", version)
        assertTrue(compose.onAllNodesWithText(version).fetchSemanticsNodes().isNotEmpty())
        compose.onNodeWithText(app.getString(R.string.about_core_unavailable)).performScrollTo()
    }

    @Test
    fun aProjectLinkRowOpensItsAddressInTheBrowser() {
        openAboutPage()
        val intent = tapAndGetStarted("github.com/example-owner/example-box") // the MikuBox row
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://code.example/app-developer/app-client"), intent.data)
    }

    @Test
    fun theBatteryRowAsksToIgnoreBatteryOptimisationForThisApp() {
        openAboutPage()
        val intent = tapAndGetStarted(app.getString(R.string.ignore_battery_optimizations))
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.action)
        assertEquals(Uri.parse("package:${app.packageName}"), intent.data)
    }

    @Test
    fun theAuthorCardOpensAndClosesTheMaintainerRow() {
        openAboutPage()
        val maintainer = app.getString(R.string.uwu_maintainer_title)
        compose.onNodeWithText(app.getString(R.string.uwu_maintainer)).performScrollTo()
        assertEquals(1, count(maintainer))
        compose.onNodeWithText(app.getString(R.string.uwu_maintainer)).performClick()
        await { count(maintainer) == 2 }
        compose.onNodeWithText(app.getString(R.string.uwu_maintainer)).performClick()
        await { count(maintainer) == 1 }
    }
}

package io.nekohasekai.sagernet.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import io.nekohasekai.sagernet.database.DataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import top.uwu.mikubox.R
import java.io.File

/**
 * The per-app proxy manager, opened from the settings page's per-app proxy row (MainActivity's
 * quick-settings button → settings → Per-app proxy), over three fake installed apps.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppManagerActivityTest : ProgramTest() {

    @Before
    fun installApps() {
        install("com.example.alpha", "Alpha", 10101, system = false)
        install("com.example.beta", "Beta", 10102, system = false)
        install("com.example.gamma", "Gamma", 10103, system = true)
    }

    private fun text(id: Int) = app.getString(id)

    private fun install(packageName: String, label: String, uid: Int, system: Boolean) {
        val info = PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
                this.uid = uid
                flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
            }
        }
        shadowOf(app.packageManager).installPackage(info)
    }

    /**
     * Starts the program, opens the settings page, taps the per-app proxy row and starts the
     * activity that the row asked for, once the picker has listed the apps.
     */
    private fun openPicker(): ActivityScenario<AppManagerActivity> {
        val main = launchProgram()
        main.onActivity { it.binding.btnQuickSettings.performClick() }
        compose.waitForIdle()
        val label = text(R.string.per_app_proxy_settings_menu)
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label))
        compose.onNodeWithText(label).performClick()
        compose.waitForIdle()
        var intent: Intent? = null
        main.onActivity { intent = shadowOf(it).nextStartedActivity }
        assertEquals(AppManagerActivity::class.java.name, intent!!.component!!.className)
        main.close()
        val picker = ActivityScenario.launch<AppManagerActivity>(intent)
        scenarios += picker
        waitForText("Alpha")
        return picker
    }

    /** Scrolls the picker's list to the row showing [label] (the screen is short) and returns it. */
    private fun row(label: String): SemanticsNodeInteraction {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label))
        return compose.onNodeWithText(label)
    }

    /** Scrolls the picker's list back to its top, where the message, mode tabs and actions are. */
    private fun top() = compose.onNode(hasScrollToNodeAction()).performScrollToIndex(0)

    @Test
    fun tappingAnAppStoresItsPackageAndSystemAppsShowOnlyWithTheSwitch() {
        val picker = openPicker()
        row("Alpha").assertIsOff().performClick()
        row("Alpha").assertIsOn()
        assertEquals("com.example.alpha", DataStore.proxyAppsPackages)
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Beta"))
        compose.onNodeWithText("Gamma").assertDoesNotExist()
        top()
        compose.onNodeWithText(text(R.string.apps_show_system)).performClick()
        row("Gamma").assertIsOff()
        assertEquals("com.example.alpha", DataStore.proxyAppsPackages)
        top()
        picker.onActivity { activity ->
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screenshots").mkdirs()
            File("target/screenshots/apps.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    fun bypassModeIsStoredAndExportPutsTheStoredListOnTheClipboard() {
        DataStore.proxyAppsPackages = "com.example.beta"
        openPicker()
        row("Beta").assertIsOn()
        top()
        compose.onNodeWithText(text(R.string.apps_mode_bypass)).performClick()
        compose.waitForIdle()
        assertTrue(DataStore.proxyApps)
        assertTrue(DataStore.bypass)
        compose.onNodeWithText(text(R.string.apps_export)).performClick()
        compose.onNodeWithText(text(R.string.action_export_msg)).assertExists()
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        assertEquals("true\ncom.example.beta", clipboard.primaryClip!!.getItemAt(0).text.toString())
        compose.onNodeWithText(text(R.string.apps_mode_off)).performClick()
        compose.waitForIdle()
        assertFalse(DataStore.proxyApps)
    }

    @Test
    fun autoSelectPicksEveryAppThatIsNotASystemApp() {
        openPicker()
        compose.onNodeWithText(text(R.string.apps_auto_select)).performClick()
        compose.waitForIdle()
        assertEquals(setOf("com.example.alpha", "com.example.beta"), DataStore.proxyAppsPackages.lines().toSet())
    }

    @Test
    fun importingReadsTheBypassLineAndSelectsTheListedApps() {
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "true\ncom.example.alpha\ncom.example.beta"))
        openPicker()
        compose.onNodeWithText(text(R.string.apps_import)).performClick()
        compose.onNodeWithText(text(R.string.action_import_msg)).assertExists()
        assertEquals("com.example.alpha\ncom.example.beta", DataStore.proxyAppsPackages)
        assertTrue(DataStore.bypass)
        assertEquals("", DataStore.routePackages) // the route rule's list is not touched
        row("Alpha").assertIsOn()
        row("Beta").assertIsOn()
        top()
        compose.onNodeWithText(text(R.string.apps_dismiss)).performClick()
        compose.onNodeWithText(text(R.string.action_import_msg)).assertDoesNotExist()
    }
}

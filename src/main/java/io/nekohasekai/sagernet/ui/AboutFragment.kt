/*
 * Shows the about page: the app's version from PackageManager, the proxy core's version, the
 * project's links and license, and the battery optimisation request while the app is not exempt.
 * Links open in the browser; the menu button opens MainActivity's navigation sheet.
 */
package io.nekohasekai.sagernet.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.nekohasekai.sagernet.ktx.Logs
import io.nekohasekai.sagernet.ktx.launchCustomTab
import libcore.Libcore
import top.eldevio.mikubox.ui.component.mikuComposeView
import top.eldevio.mikubox.ui.page.about.AboutScreen
import top.eldevio.mikubox.ui.page.about.AboutScreenCallbacks
import top.eldevio.mikubox.ui.page.about.AboutUiState
import top.uwu.mikubox.R

class AboutFragment : ToolbarFragment() {

    /** What the page shows; rebuilt on every resume, so the battery row follows the setting. */
    private var uiState: AboutUiState? by mutableStateOf(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        uiState = loadState()
        return mikuComposeView {
            val state = uiState ?: return@mikuComposeView
            AboutScreen(
                uiState = state,
                callbacks = AboutScreenCallbacks(
                    onOpenMenu = { (activity as? NavigationHost)?.showNavigationSheet() },
                    onOpenUrl = { requireContext().launchCustomTab(it) },
                    onOpenPluginDetails = { openAppDetails(it.packageName) },
                    onRequestIgnoreBattery = { requestIgnoreBattery() },
                ),
            )
        }
    }

    override fun onResume() {
        super.onResume()
        uiState = loadState()
    }

    /**
     * Reads the app's version name and code, the core's version and whether the app is exempt
     * from battery optimisation. No plugin list: nothing in this program says how a plugin
     * declares itself, so none is shown.
     */
    private fun loadState(): AboutUiState {
        val ctx = requireContext()
        val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        @Suppress("DEPRECATION")
        val version = "${info.versionName ?: ""} (${info.versionCode})"
        val power = ctx.getSystemService(PowerManager::class.java)
        return AboutUiState(
            appVersionDisplay = version,
            singBoxVersion = Libcore.versionBox().ifEmpty { getString(R.string.about_core_unavailable) },
            plugins = emptyList(),
            showIgnoreBattery = power != null && !power.isIgnoringBatteryOptimizations(ctx.packageName),
            licenseText = getString(R.string.about_license_text),
        )
    }

    /** Asks the system to exempt this app from battery optimisation. */
    @SuppressLint("BatteryLife")
    private fun requestIgnoreBattery() {
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${requireContext().packageName}"))
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Logs.w(e)
        }
    }

    /** Opens the system's details page of the plugin [packageName]. */
    private fun openAppDetails(packageName: String) {
        try {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
        } catch (e: Exception) {
            Logs.w(e)
        }
    }
}

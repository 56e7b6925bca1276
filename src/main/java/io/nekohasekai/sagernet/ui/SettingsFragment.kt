/*
 * Hosts the settings screen as Compose content and connects every control to its stored value and
 * its side effects. SettingsContent builds one SettingsScreenCallbacks whose lambdas write
 * DataStore fields, then request a reload, a restart, a service stop or an activity recreate,
 * depending on how each change takes effect. SettingsScreen reads its values from the view model,
 * which onResume and several callbacks refresh from DataStore. Two Compose state fields drive the
 * dialogs drawn beside the screen. A banner image goes from the picker to a GIF check, then is
 * either saved directly or cropped with UCrop and then saved, through launchers registered when
 * the fragment is constructed.
 */
package io.nekohasekai.sagernet.ui

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.viewModels
import com.yalantis.ucrop.UCrop
import io.nekohasekai.sagernet.R
import io.nekohasekai.sagernet.SagerNet
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.ktx.Logs
import io.nekohasekai.sagernet.ktx.dp2pxf
import io.nekohasekai.sagernet.ktx.launchCustomTab
import io.nekohasekai.sagernet.ktx.needReload
import io.nekohasekai.sagernet.ktx.needRestart
import io.nekohasekai.sagernet.ktx.snackbar
import io.nekohasekai.sagernet.ui.profile.ConfigEditActivity
import io.nekohasekai.sagernet.utils.DPIController
import io.nekohasekai.sagernet.utils.Theme
import kotlinx.coroutines.flow.update
import top.eldevio.mikubox.ui.component.mikuComposeView
import top.eldevio.mikubox.ui.page.settings.SettingsScreen
import top.eldevio.mikubox.ui.page.settings.SettingsScreenCallbacks
import top.eldevio.mikubox.ui.page.settings.SettingsViewModel
import top.eldevio.mikubox.ui.page.settings.UpdateCheckDialogState
import top.eldevio.mikubox.ui.page.settings.MikuConfirmDialog
import top.eldevio.mikubox.ui.page.settings.MikuUpdateDialog
import java.io.File
import java.util.Collections
import kotlin.concurrent.thread

class SettingsFragment : ToolbarFragment() {

    /**
     * Fragment-scoped view model that supplies the screen's state and the banner file helpers used
     * below.
     */
    private val viewModel: SettingsViewModel by viewModels()

    /**
     * A non-null value shows the update dialog. The onDialog callback handed to checkUpdate sets
     * it, and the dialog's dismiss lambda clears it; because it is Compose state, each write
     * recomposes SettingsContent.
     */
    private var pendingUpdateDialog by mutableStateOf<UpdateCheckDialogState?>(null)
    /**
     * Set when the user turns on weather info without the fine location permission. Only the
     * dialog's dismiss lambda sets it back to false.
     */
    private var showLocationRationaleDialog by mutableStateOf(false)

    /**
     * Activity result launchers must be registered before the fragment is created, so they are
     * field initializers here. A null uri means the picker was cancelled, and nothing changes.
     */
    private val pickSheetBannerImage = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        if (uri != null) {
            // GIFs skip cropping and are saved as picked with a .gif suffix, because the crop step
            // always writes a JPEG to a .jpg destination.
            if (isGif(uri)) {
                try {
                    viewModel.saveStoredBanner(requireContext(), uri, ".gif")
                    snackbar(R.string.custom_banner_set).show()
                } catch (e: Exception) {
                    Logs.e("Failed to save GIF banner", e)
                    snackbar("Failed to save: ${e.message}").show()
                }
            } else {
                // Other images are saved only after the crop returns, in cropSheetBannerImage.
                startCropSheetActivity(uri)
            }
        }
    }

    /**
     * Receives the result of the UCrop activity started by startCropSheetActivity.
     */
    private val cropSheetBannerImage = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            // The cropped file's uri is read from the result intent. A null output leaves the
            // stored banner unchanged and shows no message.
            val resultUri = UCrop.getOutput(result.data!!)
            if (resultUri != null) {
                try {
                    viewModel.saveStoredBanner(requireContext(), resultUri, ".jpg")
                    snackbar(R.string.custom_banner_set).show()
                } catch (e: Exception) {
                    Logs.e("Failed to save sheet banner", e)
                    snackbar("Failed to save: ${e.message}").show()
                }
            }
        } else if (result.resultCode == UCrop.RESULT_ERROR) {
            // UCrop.RESULT_ERROR carries the Throwable as a serializable extra. A plain cancel
            // matches neither branch and shows nothing.
            val error = result.data?.getSerializableExtra(UCrop.EXTRA_ERROR) as Throwable?
            if (error != null) Logs.e("Sheet UCrop error", error)
            snackbar("Crop failed: ${error?.message}").show()
        }
    }

    /** The custom profile banner is saved as picked (GIFs keep their suffix), without a crop. */
    private val pickProfileBannerImage = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        if (uri != null) {
            try {
                viewModel.saveStoredBanner(requireContext(), uri, if (isGif(uri)) ".gif" else ".jpg", "custom_profile_banner_uri")
                snackbar(R.string.custom_banner_set).show()
            } catch (e: Exception) {
                Logs.e("Failed to save profile banner", e)
                snackbar("Failed to save: ${e.message}").show()
            }
        }
    }

    private val requestLocationPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        DataStore.showWeatherInfo = granted
        viewModel.refreshFromDataStore()
    }

    @Composable
    private fun SettingsContent() {
        // Arguments are passed in the parameter order of SettingsScreenCallbacks.
        val callbacks = SettingsScreenCallbacks(
            {
                val host = activity as? NavigationHost
                if (host != null) {
                    host.showNavigationSheet()
                } else {
                    (activity as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
                }
            },
            { startActivity(Intent(requireContext(), AppManagerActivity::class.java)) },
            { editGlobalCustomConfig() },
            { enabled: Boolean ->
                DataStore.configurationStore.putBoolean("isAutoConnect", enabled)
            },
            { value: String ->
                DataStore.serviceMode = value
                // Changing the service mode stops a running service so the next start uses the new
                // mode. When the service is stopped, only the value is written.
                if (DataStore.serviceState.started) {
                    SagerNet.stopService()
                }
            },
            { value: Int ->
                DataStore.tunImplementation = value
                // Each of these writes the DataStore value before calling needReload, so the
                // reload sees the new value; reversing the two steps would apply the old one.
                needReload()
            },
            { value: Int ->
                DataStore.mtu = value
                needReload()
            },
            { value: Int ->
                DataStore.speedInterval = value
                needReload()
            },
            { value: Boolean -> DataStore.profileTrafficStatistics = value },
            { value: Boolean ->
                DataStore.showDirectSpeed = value
                needReload()
            },
            { value: Boolean -> DataStore.showGroupInNotification = value },
            { value: Boolean -> DataStore.confirmProfileDelete = value },
            { value: Boolean -> DataStore.alwaysShowAddress = value },
            { value: Boolean -> DataStore.meteredNetwork = value },
            { value: Boolean ->
                DataStore.acquireWakeLock = value
                needReload()
            },
            { value: Boolean -> DataStore.hideFromRecentApps = value },
            { value: Int ->
                DataStore.logLevel = value
                // The log settings call needRestart instead of needReload after writing.
                needRestart()
            },
            { value: Int ->
                DataStore.logBufSize = value
                needRestart()
            },
            { value: Boolean ->
                DataStore.proxyApps = value
                // Turning per-app proxy on also sets DataStore.dirty; turning it off leaves that
                // flag as it is. Either way the app manager opens.
                if (value) {
                    DataStore.dirty = true
                }
                startActivity(Intent(requireContext(), AppManagerActivity::class.java))
            },
            { value: Boolean ->
                DataStore.bypassLan = value
                needReload()
            },
            { value: Boolean ->
                DataStore.bypassLanInCore = value
                needReload()
            },
            { value: Int ->
                DataStore.trafficSniffing = value
                needReload()
            },
            { value: Boolean ->
                DataStore.resolveDestination = value
                needReload()
            },
            { value: Int ->
                DataStore.ipv6Mode = value
                needReload()
            },
            { value: Int -> DataStore.rulesProvider = value },
            { value: String -> DataStore.rulesGeositeUrl = value },
            { value: String -> DataStore.rulesGeoipUrl = value },
            { value: String ->
                DataStore.remoteDns = value
                needReload()
            },
            { value: String ->
                DataStore.configurationStore.putString("domain_strategy_for_remote", value)
            },
            { value: String ->
                DataStore.directDns = value
                needReload()
            },
            { value: String ->
                DataStore.configurationStore.putString("domain_strategy_for_server", value)
            },
            { value: Boolean ->
                DataStore.enableDnsRouting = value
                needReload()
            },
            { value: Boolean ->
                DataStore.enableFakeDns = value
                needReload()
            },
            { value: Int ->
                DataStore.mixedPort = value
                needReload()
            },
            { value: Boolean ->
                DataStore.appendHttpProxy = value
                needReload()
            },
            { value: Boolean ->
                DataStore.allowAccess = value
                needReload()
            },
            { url: String, concurrent: Int ->
                DataStore.connectionTestURL = url
                DataStore.connectionTestConcurrent = concurrent
            },
            { value: Boolean ->
                DataStore.enableClashAPI = value
                needReload()
            },
            { value: Boolean -> DataStore.networkChangeResetConnections = value },
            { value: Boolean -> DataStore.wakeResetConnections = value },
            { value: Boolean -> DataStore.globalAllowInsecure = value },
            { value: Boolean -> DataStore.allowInsecureOnRequest = value },
            { value: String -> DataStore.appTLSVersion = value },
            { clearCache() },
            { checkForUpdate() },
            { value: Int ->
                DataStore.appTheme = value
                // A running service is reloaded with the new theme. The theme is then set on the
                // current activity, and the activity is recreated so existing views pick it up.
                if (DataStore.serviceState.started) {
                    SagerNet.reloadService()
                }
                val activity = requireActivity()
                activity.setTheme(Theme.getTheme(value))
                ActivityCompat.recreate(activity)
            },
            { value: Boolean ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (value) {
                        // Without this guard, turning the toggle on twice would overwrite the
                        // saved theme with 22 and lose it.
                        if (DataStore.appTheme != 22) {
                            DataStore.lastAppTheme = DataStore.appTheme
                        }
                        DataStore.appTheme = 22
                    } else {
                        DataStore.appTheme = DataStore.lastAppTheme.takeIf { it != 22 && it != 0 } ?: 10
                    }
                    Theme.apply(requireContext().applicationContext)
                    requireActivity().recreate()
                }
            },
            { value: Int ->
                DataStore.nightTheme = value
                Theme.currentNightMode = value
                // The night mode is applied first so that usingNightMode reflects the new choice.
                // True black is then cleared whenever the result is not night mode.
                Theme.applyNightTheme()
                if (!Theme.usingNightMode() && DataStore.trueBlackEnabled) {
                    DataStore.trueBlackEnabled = false
                }
            },
            { value: Boolean ->
                DataStore.trueBlackEnabled = value
                Theme.apply(requireContext().applicationContext)
                requireActivity().recreate()
            },
            { value: Boolean ->
                DataStore.boldFontEnabled = value
                Theme.apply(requireContext().applicationContext)
                requireActivity().recreate()
            },
            { value: Int ->
                DataStore.fontSize = value
                requireActivity().recreate()
            },
            { value: Int ->
                val dpi = value.coerceIn(200, 500)
                DataStore.dpiValue = dpi
                DPIController.applyDpi(requireContext(), dpi)
                requireActivity().recreate()
            },
            {
                // A dpiValue of 0 is the reset value: the device's own density comes back, and the
                // snackbar reports it from the display metrics.
                DataStore.dpiValue = 0
                DPIController.applyDpi(requireContext(), 0)
                snackbar(getString(R.string.dpi_reset_to_default, resources.displayMetrics.densityDpi)).show()
                requireActivity().recreate()
            },
            { value: String ->
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(value))
                viewModel.refreshFromDataStore()
            },
            { value: Boolean -> DataStore.soundOnConnect = value },
            { value: Boolean -> DataStore.showSplashScreen = value },
            { value: Boolean -> DataStore.showWelcomeAnim = value },
            { value: String -> DataStore.bannerSettingsCharacter = value },
            { value: String -> DataStore.customProfileName = value },
            { value: Boolean -> DataStore.showBottomBar = value },
            { value: Boolean -> DataStore.blurBottomStatus = value },
            { value: Boolean -> DataStore.blurBottomBlobAnim = value },
            { value: Int -> DataStore.blurBottomRadius = value },
            { value: Int -> DataStore.blurBottomAlpha = value },
            { value: Boolean -> DataStore.connectionTestWithIp = value },
            { value: Boolean -> DataStore.showIpInTwoLine = value },
            { value: Boolean -> DataStore.showFabTimer = value },
            { value: Int ->
                DataStore.fabStyle = value
                // Instead of recreate, the activity is finished and started again with its own
                // intent.
                val activity = requireActivity()
                activity.finish()
                activity.startActivity(activity.intent)
            },
            { value: Boolean -> DataStore.doubleColumnProfileList = value },
            { value: Boolean -> DataStore.showQuickActions = value },
            { value: Boolean -> DataStore.showSnowflakes = value },
            { value: Boolean -> DataStore.disableBottomSheet = value },
            { value: Boolean -> DataStore.disableBottomSheetHome = value },
            { value: Boolean -> DataStore.disableParticlesSheet = value },
            { pickSheetBannerImageAction() },
            { removeCustomBanner() },
            { value: Boolean ->
                if (value) {
                    // Without the permission, the flag is left unchanged and the rationale dialog
                    // opens; the permission launcher then sets it.
                    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        DataStore.showWeatherInfo = true
                    } else {
                        showLocationRationaleDialog = true
                    }
                } else {
                    DataStore.showWeatherInfo = false
                }
            },
            { value: Boolean ->
                DataStore.manualWeatherEnabled = value
                // Turning manual weather off also clears the saved city.
                if (!value) {
                    DataStore.manualWeatherCity = ""
                }
            },
            { value: String -> DataStore.manualWeatherCity = value },
            { value: Boolean -> DataStore.showWeatherCondition = value },
            { value: Boolean -> DataStore.hideWeatherCity = value },
            { url: String -> requireContext().launchCustomTab(url) },
            {
                // The banner pictures (hero, profiles page, sheets) switch to the next character.
                val keys = resources.getStringArray(R.array.banner_character_values)
                DataStore.bannerSettingsCharacter = keys[(keys.indexOf(DataStore.bannerSettingsCharacter) + 1) % keys.size]
            },
            { value: Boolean -> DataStore.bannerEnabled = value },
            { value: Boolean -> setAppIcon(value) },
            { pickProfileBannerImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
            {
                SettingsViewModel.deleteOldFile(requireContext(), DataStore.configurationStore.getString("custom_profile_banner_uri", null))
                DataStore.configurationStore.putString("custom_profile_banner_uri", null)
                snackbar(R.string.custom_banner_removed).show()
            },
            { value: Boolean -> DataStore.blurBottomStatusNav = value },
            { value: Boolean -> DataStore.blurBottomStatusNetwork = value },
            { value: Boolean -> DataStore.blurBottomStatusMemory = value },
            { value: Boolean -> DataStore.blurBottomStatusNetworkSpeedGraph = value },
            { value: Boolean -> DataStore.blurBottomStatusFreezeNetwork = value },
            { value: Boolean -> DataStore.blurBottomStatusDesensitize = value },
            { value: Boolean -> DataStore.showIpInfo = value },
            { value: Boolean -> DataStore.connectionTestNotification = value },
        )

        // SettingsScreen reads its values from the view model and reports every change through the
        // callbacks above.
        SettingsScreen(
            model = viewModel,
            callbacks = callbacks
        )

        // Dialogs are rendered outside SettingsScreen.
        pendingUpdateDialog?.let { dialogState ->
            MikuUpdateDialog(
                dialogState,
                { state: UpdateCheckDialogState ->
                    try {
                        // If no installed app can open the URL, startActivity throws. The catch
                        // turns that into a snackbar instead of a crash.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(state.downloadUrl)))
                    } catch (e: Exception) {
                        snackbar(getString(R.string.error_open_link)).show()
                    }
                },
                { pendingUpdateDialog = null }
            )
        }

        // Confirming launches the system permission request but does not hide this dialog. Only
        // onDismiss clears the flag.
        if (showLocationRationaleDialog) {
            MikuConfirmDialog(
                title = getString(R.string.permission_location_title),
                message = getString(R.string.permission_location_message),
                confirmText = getString(R.string.permission_grant),
                dismissText = getString(R.string.permission_deny),
                onConfirm = {
                    requestLocationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                },
                onDismiss = { showLocationRationaleDialog = false }
            )
        }
    }

    /**
     * Opens the config editor on the "globalCustomConfig" entry of the configuration store, using
     * the extras that ConfigEditActivity reads.
     */
    private fun editGlobalCustomConfig() {
        val intent = Intent(requireContext(), ConfigEditActivity::class.java).apply {
            putExtra("useConfigStore", "1")
            putExtra("key", "globalCustomConfig")
        }
        startActivity(intent)
    }

    /** Empties the app cache directory but keeps neko.log. */
    private fun clearCache() {
        val context = requireContext()
        try {
            SettingsViewModel.clearDirFiles(SagerNet.application.cacheDir, Collections.singleton("neko.log"))
            Toast.makeText(requireContext(), R.string.clear_cache_success, Toast.LENGTH_SHORT).show()
            // The reload runs 500 ms later on the main thread. The isAdded check skips it if the
            // fragment has been detached by then.
            Handler(Looper.getMainLooper()).postDelayed({ if (isAdded) needReload() }, 500L)
        } catch (e: Exception) {
            // The failure toast includes the exception message, or "Unknown error" when the
            // exception has none.
            Toast.makeText(requireContext(), context.getString(R.string.clear_cache_failed, e.message ?: "Unknown error"), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Starts an update check unless one is already running; the check reports back through
     * snackbars and pendingUpdateDialog.
     */
    private fun checkForUpdate() {
        snackbar(getString(R.string.check_update_checking)).show()
        val context = requireContext()
        val onMessage = { message: String -> snackbar(message).show() }
        val onDialog = { state: UpdateCheckDialogState -> pendingUpdateDialog = state }
        val onError = { message: String -> snackbar(message).show() }
        // isCheckingUpdate is set before the thread starts, so a second tap made during the check
        // returns here instead of starting another one.
        if (viewModel._uiState.value.isCheckingUpdate) return
        viewModel._uiState.update { it.copy(isCheckingUpdate = true) }
        thread(name = "MikuUpdateCheck") {
            // The check runs on its own thread so the network work stays off the main thread. Its
            // results come back only through the three callbacks.
            viewModel.checkUpdate(context, onMessage, onDialog, onError)
        }
    }

    /**
     * Opens the system photo picker on its photos tab. The chosen uri arrives in
     * pickSheetBannerImage.
     */
    private fun pickSheetBannerImageAction() {
        val request = PickVisualMediaRequest.Builder()
        request.setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo)
        request.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
        request.setDefaultTab(ActivityResultContracts.PickVisualMedia.DefaultTab.PhotosTab)
        pickSheetBannerImage.launch(request.build())
    }

    /**
     * Enables the launcher entry of the chosen app icon (true: MikuIcon, false: MikuIconMiku) and
     * disables the other, then stores the choice.
     */
    private fun setAppIcon(mikuIcon: Boolean) {
        val context = requireContext()
        val enabled = PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        val disabled = PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        for ((alias, on) in listOf("MikuIcon" to mikuIcon, "MikuIconMiku" to !mikuIcon)) {
            context.packageManager.setComponentEnabledSetting(
                ComponentName(context.packageName, "${context.packageName}.$alias"),
                if (on) enabled else disabled,
                PackageManager.DONT_KILL_APP,
            )
        }
        DataStore.alternateIconsEnabled = mikuIcon
    }

    private fun removeCustomBanner() {
        val context = requireContext()
        // The file named by the stored uri string is deleted before the key is cleared; otherwise
        // its path would be lost.
        SettingsViewModel.deleteOldFile(context, DataStore.configurationStore.getString("custom_sheet_banner_uri", null))
        DataStore.configurationStore.putString("custom_sheet_banner_uri", null)
        // The refresh lets the screen show that no custom banner is set.
        viewModel.refreshFromDataStore()
        snackbar(R.string.custom_banner_removed).show()
    }

    /**
     * Decides by the MIME type that the content resolver reports. A null type or any exception
     * counts as not a GIF, so that image goes to cropping.
     */
    private fun isGif(uri: Uri): Boolean {
        try {
            val type = requireContext().contentResolver.getType(uri)
            if (type?.contains("gif", ignoreCase = true) == true) return true
        } catch (_: Exception) {}
        return false
    }

    private fun startCropSheetActivity(uri: Uri) {
        // The crop always writes to the same temporary file in the cache directory, so each crop
        // replaces the previous output.
        val destinationUri = Uri.fromFile(File(requireContext().cacheDir, "cropped_sheet_banner_temp.jpg"))

        val uCrop = UCrop.of(uri, destinationUri)
        val dm = resources.displayMetrics
        val targetWidth = dm.widthPixels.toFloat()
        val targetHeight = dp2pxf(150)
        // The aspect ratio is the screen width to 150 dp. For example, a 1080 px wide screen at
        // density 3 gives 1080:450, that is 2.4:1. The output is then limited to 1920×1080.
        uCrop.withAspectRatio(targetWidth, targetHeight)
        uCrop.withMaxResultSize(1920, 1080)

        // If setting the crop options fails, the error is logged and the crop still starts with
        // the default options.
        try {
            val options = UCrop.Options()
            options.setDimmedLayerColor(Color.parseColor("#CCFFFFFF"))
            options.setCircleDimmedLayer(false)
            options.setShowCropGrid(true)
            options.setFreeStyleCropEnabled(false)
            uCrop.withOptions(options)
        } catch (e: Exception) {
            Logs.e("Failed to set UCrop theme", e)
        }

        cropSheetBannerImage.launch(uCrop.getIntent(requireContext()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The whole fragment UI is the Compose tree that SettingsContent produces.
        return mikuComposeView {
            SettingsContent()
        }
    }

    override fun onResume() {
        super.onResume()
        // Values can change while this screen is hidden, for example in the app manager or the
        // config editor. Refreshing on every resume keeps the screen in step with DataStore.
        viewModel.refreshFromDataStore()
    }
}

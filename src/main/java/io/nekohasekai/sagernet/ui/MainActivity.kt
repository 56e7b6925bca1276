/*
 * The program's main screen: the page holder, the bottom dock with the status bar, the quick
 * action buttons and the connect button, and the navigation sheet that switches pages.
 * The quick subscription update and the connection-test sheet go through MikuBoxViewModel, whose
 * messages show as snackbars, and whose connection tests run on the profiles page. The connect button starts and stops the proxy service (asking for
 * the VPN consent first in VPN mode); the status bar follows its state and speed.
 */
package io.nekohasekai.sagernet.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.net.VpnService
import android.os.Bundle
import android.text.format.Formatter
import androidx.annotation.IdRes
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.PreferenceDataStore
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import io.nekohasekai.sagernet.Key
import io.nekohasekai.sagernet.SagerNet
import io.nekohasekai.sagernet.bg.BaseService
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.preference.OnPreferenceDataStoreChangeListener
import io.nekohasekai.sagernet.databinding.LayoutMainBinding
import kotlinx.coroutines.launch
import top.eldevio.mikubox.ui.component.MikuInsets
import top.eldevio.mikubox.ui.page.sheets.MainActionSheetContent
import top.eldevio.mikubox.ui.page.sheets.MikuNavigationSheetContent
import top.eldevio.mikubox.ui.page.sheets.MikuSheetContainer
import top.eldevio.mikubox.ui.theme.MikuBoxTheme
import top.eldevio.mikubox.ui.viewmodel.MikuBoxViewModel
import top.uwu.mikubox.R

class MainActivity : ThemedActivity(), NavigationHost, OnPreferenceDataStoreChangeListener {

    lateinit var binding: LayoutMainBinding

    /** Carries out the main actions, for this screen and its pages. */
    val model: MikuBoxViewModel by viewModels()

    /** The id of the page in fragment_holder (one of the nav_* ids). */
    @IdRes
    var currentPageId = R.id.nav_configuration
        private set

    /** The user's answer to the VPN consent dialog; a yes starts the service. */
    private val vpnConsent = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) SagerNet.startService()
        else BaseService.status.value = BaseService.Status(BaseService.State.Stopped, getString(R.string.service_vpn_no_consent))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnQuickMenu.setOnClickListener { showNavigationSheet() }
        binding.btnQuickSettings.setOnClickListener { displayFragmentWithId(R.id.nav_settings) }
        binding.btnQuickSubUpdate.setOnClickListener {
            model.onMainAction(MikuBoxViewModel.MainAction.UpdateCurrentSubscription)
        }
        binding.btnQuickUrlTest.setOnClickListener { showConnectionTestSheet() }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { model.messages.collect { snackbar(it).show() } }
        }
        binding.fab.setOnClickListener { toggleService() }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { BaseService.status.collect(::showServiceStatus) }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { model.tests.collect { runTest(it == MikuBoxViewModel.MainAction.UrlTest) } }
        }
        binding.bottomDockContainer.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            MikuInsets.updateDockVisibilityHeight(view.height)
        }
        applyDisplaySettings()
        DataStore.configurationStore.registerChangeListener(this)

        if (savedInstanceState == null) {
            displayFragmentWithId(currentPageId, true)
            if (DataStore.showWelcomeAnim) playWelcomeAnimation()
        } else {
            currentPageId = savedInstanceState.getInt(KEY_PAGE, currentPageId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_PAGE, currentPageId)
    }

    override fun onDestroy() {
        DataStore.configurationStore.unregisterChangeListener(this)
        super.onDestroy()
    }

    override fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String) {
        when (key) {
            Key.SHOW_SNOWFLAKES, Key.SHOW_QUICK_ACTIONS, "" -> runOnUiThread { applyDisplaySettings() }
        }
    }

    private fun applyDisplaySettings() {
        binding.snowflakesView.isVisible = DataStore.showSnowflakes
        binding.layoutQuickActions.isVisible = DataStore.showQuickActions
    }

    private fun playWelcomeAnimation() {
        val lottie = binding.lottieWelcome
        lottie.isVisible = true
        lottie.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                lottie.isVisible = false
            }
        })
        lottie.playAnimation()
    }

    /** The page shown for a navigation id, or null for an id that has no page. */
    private fun pageFor(@IdRes id: Int): Fragment? = when (id) {
        R.id.nav_configuration -> ConfigurationFragment()
        R.id.nav_group -> GroupFragment()
        R.id.nav_settings -> SettingsFragment()
        R.id.nav_route -> RouteFragment()
        R.id.nav_logcat -> LogcatFragment()
        R.id.nav_tools -> ToolsFragment()
        R.id.nav_about -> AboutFragment()
        R.id.nav_traffic -> TrafficFragment()
        R.id.nav_dashboard -> WebviewFragment()
        else -> null
    }

    /**
     * Selects the page of [id] and shows it in fragment_holder. The page already selected is kept
     * unless [force] asks for a fresh one. Returns false for an id that has no page.
     */
    fun displayFragmentWithId(@IdRes id: Int, force: Boolean = false): Boolean {
        if (id == currentPageId && !force) return true
        currentPageId = id
        val page = pageFor(id) ?: return false
        supportFragmentManager.beginTransaction().replace(R.id.fragment_holder, page).commitAllowingStateLoss()
        return true
    }

    override fun showNavigationSheet() {
        val sheet = BottomSheetDialog(this)
        sheet.setContentView(ComposeView(this).apply {
            setContent {
                MikuBoxTheme {
                    MikuNavigationSheetContent(currentPageId, DataStore.profileTrafficStatistics) { id ->
                        sheet.dismiss()
                        displayFragmentWithId(id)
                    }
                }
            }
        })
        sheet.behavior.skipCollapsed = true
        sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheet.show()
    }

    /** Runs the TCP ping or ([urlTest]) URL test of the shown group on the profiles page, showing it first. */
    private fun runTest(urlTest: Boolean) {
        displayFragmentWithId(R.id.nav_configuration)
        supportFragmentManager.executePendingTransactions()
        (supportFragmentManager.findFragmentById(R.id.fragment_holder) as? ConfigurationFragment)?.testGroup(urlTest)
    }

    /** Starts the proxy service when it is stopped (after the VPN consent in VPN mode), else stops it. */
    private fun toggleService() {
        val state = DataStore.serviceState
        when {
            state.started -> SagerNet.stopService()
            state == BaseService.State.Stopping -> Unit
            DataStore.serviceMode == "vpn" -> VpnService.prepare(this)?.let { vpnConsent.launch(it) } ?: SagerNet.startService()
            else -> SagerNet.startService()
        }
    }

    private fun showServiceStatus(status: BaseService.Status) {
        val state = status.state
        binding.fabProgress.isVisible = state == BaseService.State.Connecting || state == BaseService.State.Stopping
        binding.fab.contentDescription = getString(if (state.started) R.string.disconnect else R.string.connect)
        binding.status.text = when (state) {
            BaseService.State.Connecting -> getString(R.string.service_connecting)
            BaseService.State.Connected -> getString(R.string.service_connected)
            BaseService.State.Stopping -> getString(R.string.service_stopping)
            else -> status.error?.let { getString(R.string.service_error, it) } ?: getString(R.string.not_connected)
        }
        binding.speedRow.isVisible = state.connected
        binding.tx.text = getString(R.string.speed_tx, Formatter.formatFileSize(this, status.txRate))
        binding.rx.text = getString(R.string.speed_rx, Formatter.formatFileSize(this, status.rxRate))
    }

    /** The connection-test card of the main-action sheet; a tap is handed to [model]. */
    private fun showConnectionTestSheet() {
        val sheet = BottomSheetDialog(this)
        sheet.setContentView(ComposeView(this).apply {
            setContent {
                MikuBoxTheme {
                    MikuSheetContainer {
                        MainActionSheetContent(MaterialTheme.colorScheme, { action ->
                            sheet.dismiss()
                            model.onMainAction(action)
                        }, 1)(Unit)
                    }
                }
            }
        })
        sheet.behavior.skipCollapsed = true
        sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheet.show()
    }

    fun snackbar(text: CharSequence): Snackbar =
        Snackbar.make(binding.coordinator, text, Snackbar.LENGTH_LONG).setAnchorView(binding.bottomDockContainer)

    fun snackbar(@StringRes resId: Int) = snackbar(getText(resId))

    private companion object {
        const val KEY_PAGE = "page"
    }
}

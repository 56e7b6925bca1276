/*
 * Shows the routing-rules screen as a Compose view inside a toolbar fragment, backed by a
 * fragment-scoped RouteViewModel. onCreateView first wires the view model's reload hook and then
 * renders RouteScreen from the collected uiState. It passes a set of callbacks that open
 * navigation, the route settings and asset screens, or a documentation page. Other callbacks
 * forward rule toggling, moving, deleting and resetting to the view model.
 */
package io.nekohasekai.sagernet.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.fragment.app.viewModels
import io.nekohasekai.sagernet.ktx.launchCustomTab
import io.nekohasekai.sagernet.ktx.needReload
import top.eldevio.mikubox.ui.component.mikuComposeView
import top.eldevio.mikubox.ui.page.route.RouteScreen
import top.eldevio.mikubox.ui.page.route.RouteScreenCallbacks
import top.eldevio.mikubox.ui.page.route.RouteViewModel

class RouteFragment : ToolbarFragment() {

    private val viewModel by viewModels<RouteViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This is reassigned on every view creation, so it refers to the current fragment
        // instance. The isAdded check skips needReload when the hook fires while this fragment is
        // not attached to an activity.
        viewModel.onNeedReload = {
            if (isAdded) {
                needReload()
            }
        }

        return mikuComposeView {
            // collectAsState recomposes the screen each time the view model emits a new uiState.
            val uiState by viewModel.uiState.collectAsState()
            // Each callback is wrapped in remember keyed on this fragment, so the same lambda
            // instances survive recompositions. Navigation prefers the activity's navigation sheet
            // when it implements NavigationHost, and otherwise falls back to a back press through
            // the activity's dispatcher.
            RouteScreen(
                state = uiState,
                callbacks = RouteScreenCallbacks(
                    onOpenMenu = remember(this) {
                        {
                            (activity as? NavigationHost)?.showNavigationSheet()
                                ?: (activity as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
                        }
                    },
                    onCreateRoute = remember(this) {
                        {
                            // Opens RouteSettingsActivity with no extra. Rule editing opens the
                            // same activity but adds the rule id under "id".
                            startActivity(
                                Intent(
                                    requireContext(),
                                    RouteSettingsActivity::class.java
                                )
                            )
                        }
                    },
                    onManageAssets = remember(this) {
                        {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    AssetsActivity::class.java
                                )
                            )
                        }
                    },
                    onOpenDocs = remember(this) {
                        {
                            // Opens a fixed documentation address in a custom tab through the
                            // launchCustomTab helper.
                            requireContext().launchCustomTab(
                                "https://docs.example/route/"
                            )
                        }
                    },
                    onEditRule = remember(this) {
                        { ruleId ->
                            startActivity(
                                Intent(
                                    requireContext(),
                                    RouteSettingsActivity::class.java
                                ).putExtra("id", ruleId)
                            )
                        }
                    },
                    onToggleRule = remember(this) {
                        { ruleId, enabled ->
                            viewModel.toggleRule(ruleId, enabled)
                        }
                    },
                    onMoveRule = remember(this) {
                        { ruleId, delta ->
                            viewModel.moveRule(ruleId, delta)
                        }
                    },
                    onDeleteRule = remember(this) {
                        { ruleId ->
                            viewModel.deleteRule(ruleId)
                        }
                    },
                    onResetRules = remember(this) {
                        {
                            // Resetting, like toggling, moving and deleting, is passed straight to
                            // the view model with no confirmation or checks in this fragment.
                            viewModel.resetRules()
                        }
                    }
                )
            )
        }
    }
}

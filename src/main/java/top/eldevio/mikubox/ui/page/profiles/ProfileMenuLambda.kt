/*
 * Fills a ColumnScope with one of two bodies, picked by mode. Mode 0 lists dropdown items for a
 * proxy entity, and each item clears menuOrDialogState before it runs its callback. Any other mode
 * lays out route setting rows that read from state and call into callbacks. Each secondary constructor
 * fills only the fields its mode uses and leaves the rest null. Because the body reads those
 * fields with !!, a primary-constructor call with the wrong fields set throws NullPointerException
 * the first time the body runs.
 */
package top.eldevio.mikubox.ui.page.profiles

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import io.nekohasekai.sagernet.database.ProxyEntity
import top.eldevio.mikubox.ui.page.settings.RulesProviderDetails
import top.eldevio.mikubox.ui.page.settings.SettingsClickRow
import top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider
import top.eldevio.mikubox.ui.page.settings.SettingsScreenCallbacks
import top.eldevio.mikubox.ui.page.settings.SettingsSwitchRow
import top.eldevio.mikubox.ui.page.settings.SettingsUiState
import top.eldevio.mikubox.ui.page.settings.labelFor
import top.eldevio.mikubox.ui.page.settings.openIpv6
import top.eldevio.mikubox.ui.page.settings.openRulesProvider
import top.eldevio.mikubox.ui.page.settings.openTrafficSniffing
import top.uwu.mikubox.R

// Mode 0 is the profile card's overflow menu, any other mode the route settings card content.
class ProfileMenuLambda(val mode: Int, val callbacks: SettingsScreenCallbacks?, val trafficSniffingOptions: List<Int>?, val context: Context?, val state: State<SettingsUiState>?, val ipv6Options: List<Int>?, val rulesProviderOptions: List<Int>?, val menuOrDialogState: MutableState<Boolean>, val onOpen: (() -> Unit)?, val entity: ProxyEntity?, val scheme: ColorScheme?, val onEdit: (() -> Unit)?, val onShare: (() -> Unit)?, val onDelete: (() -> Unit)?) : (ColumnScope, Composer, Int) -> Unit {
    /**
     * changed is not read; scope is the scope for AnimatedVisibility and composer is passed to the
     * rows.
     */
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        when (mode) {
            0 -> {
                // Open runs onOpen, which the mode-0 constructor fills from its first argument;
                // menuOrDialogState is set to false before the callback runs.
                DropdownMenuItem(text = {
                    Text(stringResource(R.string.open))
                    return@DropdownMenuItem
                }, onClick = {
                    menuOrDialogState.value = false
                    onOpen!!()
                    return@DropdownMenuItem
                })
                // Edit and share appear only when the entity is not a chain and its nekoBean is
                // null; otherwise the menu has just open and delete. entity is read with !!, so
                // mode 0 needs a non-null entity.
                if (entity!!.type != ProxyEntity.TYPE_CHAIN && entity.nekoBean == null) {
                    DropdownMenuItem(text = {
                        Text(stringResource(R.string.action_edit))
                        return@DropdownMenuItem
                    }, onClick = {
                        menuOrDialogState.value = false
                        onEdit!!()
                        return@DropdownMenuItem
                    })
                    DropdownMenuItem(text = {
                        Text(stringResource(R.string.share))
                        return@DropdownMenuItem
                    }, onClick = {
                        menuOrDialogState.value = false
                        onShare!!()
                        return@DropdownMenuItem
                    })
                }
                // Delete is always shown, in the scheme's error color, and needs both scheme and
                // onDelete to be non-null.
                DropdownMenuItem(text = {
                    Text(stringResource(R.string.delete), color = scheme!!.error)
                    return@DropdownMenuItem
                }, onClick = {
                    menuOrDialogState.value = false
                    onDelete!!()
                    return@DropdownMenuItem
                })
            }
            else -> {
                // Copying each field into a local with !! throws at once, before any row is drawn,
                // if this instance was built for mode 0.
                val callbacks = this.callbacks!!
                val trafficSniffingOptions = this.trafficSniffingOptions!!
                val context = this.context!!
                val state = this.state!!
                val ipv6Options = this.ipv6Options!!
                val rulesProviderOptions = this.rulesProviderOptions!!
                // Each switch row shows a boolean from state.value and gets its setter from
                // callbacks; only the proxied apps row also has a summary and a second action,
                // onOpenAppManager.
                SettingsSwitchRow(R.drawable.ic_navigation_apps, stringResource(R.string.proxied_apps), stringResource(R.string.proxied_apps_summary), state.value.proxyApps, false, callbacks.onSetProxyApps, callbacks.onOpenAppManager, composer, 6, 16)
                SettingsGroupDivider(0, composer)
                SettingsSwitchRow(R.drawable.ic_baseline_legend_toggle_24, stringResource(R.string.route_opt_bypass_lan), null, state.value.bypassLan, false, callbacks.onSetBypassLan, null, composer, 6, 84)
                SettingsGroupDivider(0, composer)
                SettingsSwitchRow(R.drawable.ic_lan, stringResource(R.string.bypass_lan_in_core), null, state.value.bypassLanInCore, false, callbacks.onSetBypassLanInCore, null, composer, 6, 84)
                SettingsGroupDivider(0, composer)
                // A click row shows the label that labelFor finds for the current value, given as
                // a string, in the matching option list; the same list goes to the chooser that
                // opens on click.
                val trafficSniffingLabel = labelFor(state.value.trafficSniffing.toString(), trafficSniffingOptions)
                SettingsClickRow(R.drawable.ic_baseline_manage_search_24, stringResource(R.string.traffic_sniffing), null, trafficSniffingLabel, false, {
                    openTrafficSniffing(context, trafficSniffingOptions, state, callbacks, menuOrDialogState)
                    return@SettingsClickRow
                }, null, composer, 6, 84)
                SettingsGroupDivider(0, composer)
                SettingsSwitchRow(R.drawable.baseline_wrap_text_24, stringResource(R.string.resolve_destination), stringResource(R.string.resolve_destination_summary), state.value.resolveDestination, false, callbacks.onSetResolveDestination, null, composer, 6, 80)
                SettingsGroupDivider(0, composer)
                val ipv6Label = labelFor(state.value.ipv6Mode.toString(), ipv6Options)
                SettingsClickRow(R.drawable.ic_image_looks_6, stringResource(R.string.ipv6), null, ipv6Label, false, {
                    openIpv6(context, ipv6Options, state, callbacks, menuOrDialogState)
                    return@SettingsClickRow
                }, null, composer, 6, 84)
                SettingsGroupDivider(0, composer)
                val rulesProviderLabel = labelFor(state.value.rulesProvider.toString(), rulesProviderOptions)
                SettingsClickRow(R.drawable.ic_baseline_rule_folder_24, stringResource(R.string.route_rules_provider), null, rulesProviderLabel, false, {
                    openRulesProvider(context, rulesProviderOptions, state, callbacks, menuOrDialogState)
                    return@SettingsClickRow
                }, null, composer, 6, 84)
                // The details block sits under the rules provider row and shows only while
                // rulesProvider equals 5, expanding and fading in, then shrinking and fading out
                // when the value changes.
                scope.AnimatedVisibility(
                    visible = state.value.rulesProvider == 5,
                    enter = expandVertically() + fadeIn(),
                    exit = shrinkVertically() + fadeOut()
                ) {
                    RulesProviderDetails(context, menuOrDialogState, state, callbacks)
                }
            }
        }
        return
    }

    /**
     * The mode-0 constructor stores the four menu callbacks, and the menu's expanded state as
     * menuOrDialogState.
     */
    constructor(onOpen: () -> Unit, entity: ProxyEntity, onEdit: () -> Unit, onShare: () -> Unit, onDelete: () -> Unit, menuExpanded: MutableState<Boolean>, scheme: ColorScheme) : this(0, null, null, null, null, null, null, menuExpanded, onOpen, entity, scheme, onEdit, onShare, onDelete) {
    }

    /**
     * The mode-1 constructor sets every settings field, and the choosers' dialog holder as
     * menuOrDialogState, and leaves the entity, scheme and menu callbacks null.
     */
    constructor(callbacks: SettingsScreenCallbacks, trafficSniffingOptions: List<Int>, context: Context, state: State<SettingsUiState>, ipv6Options: List<Int>, rulesProviderOptions: List<Int>, dialog: MutableState<Boolean>) : this(1, callbacks, trafficSniffingOptions, context, state, ipv6Options, rulesProviderOptions, dialog, null, null, null, null, null, null) {
    }
}

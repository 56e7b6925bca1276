/*
 * Renders one block of column content, either the group options sheet or one of several settings
 * sections, from a single class that holds four untyped slots plus a sheet state. The classId
 * given at construction picks the section, and that section decides what type each slot holds and
 * in which order; each section has its own slot layout. The sections pass sheetState into every
 * action they build, so all row actions share the same sheet state. Callers must fill the slots in
 * the exact order the chosen branch casts them, or the cast fails at composition time.
 */
package top.eldevio.mikubox.ui.page.group

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import top.eldevio.mikubox.ui.page.route.MutableStateAction
import top.eldevio.mikubox.ui.page.settings.ChoiceOption
import top.eldevio.mikubox.ui.page.settings.SettingsChoiceAction
import top.eldevio.mikubox.ui.page.settings.SettingsClickRow
import top.eldevio.mikubox.ui.page.settings.SettingsContextAction
import top.eldevio.mikubox.ui.page.settings.SettingsEditAction
import top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider
import top.eldevio.mikubox.ui.page.settings.SettingsScreenCallbacks
import top.eldevio.mikubox.ui.page.settings.SettingsSwitchRow
import top.eldevio.mikubox.ui.page.settings.SettingsThemeColorRow
import top.eldevio.mikubox.ui.page.settings.SettingsUiState
import top.eldevio.mikubox.ui.page.settings.labelFor
import top.uwu.mikubox.R

/**
 * Column content of the group options sheet and the settings sections; [classId] picks the section
 * and decides how the captured values are read.
 */
class GroupScreenSection(private val first: Any?, private val second: Any?, private val third: Any?, private val fourth: Any?, private val sheetState: MutableState<Any?>, private val classId: Int) {

    /**
     * Builds the group options variant (classId 0); sheetState is the sheet state, and firstState
     * and secondState become the third and fourth slots, so the parameter order does not match the
     * slot order.
     */
    constructor(
        ui: GroupItemUi,
        callbacks: GroupScreenCallbacks,
        sheetState: MutableState<Any?>,
        firstState: MutableState<Any?>,
        secondState: MutableState<Any?>
    ) : this(ui, callbacks, firstState, secondState, sheetState, 0)

    /**
     * Composes the section that classId selects into the caller's column; columnScope is needed
     * only so AnimatedVisibility can use its column-scoped overload. Each branch first casts the
     * four slots to the types that branch expects, and any mismatch throws ClassCastException
     * here.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        when (classId) {
// Group options sheet: slots hold the item, its callbacks and two extra states, in that order, as
// the secondary constructor places them.
0 -> {
    val ui = first as GroupItemUi
    val callbacks = second as GroupScreenCallbacks
    val firstState = third as MutableState<Any?>
    val secondState = fourth as MutableState<Any?>
        // The four option actions differ only by their index 0 to 3 and are rebuilt when callbacks
        // or ui change. The two state actions are keyed on ui alone, and each one pairs the shared
        // sheet state with its own extra state, at index 0 or 1.
        GroupOptionsSheetContent(
            ui,
            remember(callbacks, ui) { GroupOptionAction(callbacks, ui, sheetState, 0) },
            remember(callbacks, ui) { GroupOptionAction(callbacks, ui, sheetState, 1) },
            remember(callbacks, ui) { GroupOptionAction(callbacks, ui, sheetState, 2) },
            remember(callbacks, ui) { GroupOptionAction(callbacks, ui, sheetState, 3) },
            remember(ui) { GroupOptionStateAction(ui, sheetState, firstState, 0) },
            remember(ui) { GroupOptionStateAction(ui, sheetState, secondState, 1) }
        )
}
// Theme section: slots are callbacks, options, context and the settings state; section 2 uses the
// same layout.
1 -> {
    val callbacks = first as SettingsScreenCallbacks
    val options = second as List<ChoiceOption>
    val context = third as Context
    val state = fourth as State<SettingsUiState>
        // The theme colour row is enabled only while dynamic theme is off. Its action is
        // remembered with no keys, so a single instance lives for the lifetime of this
        // composition.
        SettingsThemeColorRow(!state.value.isDynamicTheme, remember { MutableStateAction(sheetState, 2) })
        SettingsGroupDivider()
        // The dynamic theme switch is disabled on devices that lack support, and its summary then
        // swaps to the minimum Android 12 notice.
        SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.pref_dynamic_theme_title), if (state.value.supportsDynamicTheme) stringResource(R.string.pref_dynamic_theme_summary) else stringResource(R.string.dynamic_theme_min_android_12), state.value.isDynamicTheme, state.value.supportsDynamicTheme, callbacks.onSetDynamicTheme)
        SettingsGroupDivider()
        // The night mode value is turned into a string and mapped to its option label. The choice
        // action is keyed on the State holder rather than its value, so it survives settings
        // changes.
        SettingsClickRow(R.drawable.ic_baseline_wb_sunny_24, stringResource(R.string.night_mode), value = labelFor(state.value.nightTheme.toString(), options), onClick = remember(context, options, state, callbacks) { SettingsChoiceAction(context, options, state, callbacks, sheetState, 0) })
        SettingsGroupDivider()
        // True black can be toggled only while night mode is in use; otherwise the switch is
        // disabled and shows the night-only summary.
        SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.pref_true_black_title), if (state.value.usingNightMode) stringResource(R.string.pref_true_black_summary) else stringResource(R.string.pref_true_black_only_in_night_mode), state.value.trueBlackEnabled, state.value.usingNightMode, callbacks.onSetTrueBlack)
}
// Bottom bar section, with the same slot layout as section 1; its choice action uses index 3.
2 -> {
    val callbacks = first as SettingsScreenCallbacks
    val options = second as List<ChoiceOption>
    val context = third as Context
    val state = fourth as State<SettingsUiState>
        SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.show_bottom_bar), checked = state.value.showBottomBar, onCheckedChange = callbacks.onSetShowBottomBar)
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.blur_bottom_status_title), stringResource(R.string.blur_bottom_status_summary), state.value.blurBottomStatus, onCheckedChange = callbacks.onSetBlurBottomStatus)
        // The four per-item blur switches animate in and out with the master blur switch instead
        // of being disabled.
        columnScope.AnimatedVisibility(visible = state.value.blurBottomStatus, enter = expandVertically() + fadeIn(), exit = shrinkVertically() + fadeOut()) {
            SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.blur_bottom_switch_bottom_navigation), null, state.value.blurBottomStatusNav, onCheckedChange = callbacks.onSetBlurBottomStatusNav)
            SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.blur_bottom_switch_network_status), null, state.value.blurBottomStatusNetwork, onCheckedChange = callbacks.onSetBlurBottomStatusNetwork)
            SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.blur_bottom_switch_memory_status), null, state.value.blurBottomStatusMemory, onCheckedChange = callbacks.onSetBlurBottomStatusMemory)
            SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.blur_bottom_switch_network_speed_graph), null, state.value.blurBottomStatusNetworkSpeedGraph, onCheckedChange = callbacks.onSetBlurBottomStatusNetworkSpeedGraph)
            // The freeze row appears when either network display is on. For example, network
            // status off and speed graph on gives false or true, so the row is shown.
            if (state.value.blurBottomStatusNetwork || state.value.blurBottomStatusNetworkSpeedGraph) {
                SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.blur_bottom_status_freeze_network), stringResource(R.string.blur_bottom_status_freeze_network_summary), state.value.blurBottomStatusFreezeNetwork, onCheckedChange = callbacks.onSetBlurBottomStatusFreezeNetwork)
                // The per-bar desensitize switch is shown only while the global desensitize
                // setting is off.
                if (!state.value.desensitize) {
                    SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.blur_bottom_status_desensitize), null, state.value.blurBottomStatusDesensitize, onCheckedChange = callbacks.onSetBlurBottomStatusDesensitize)
                }
            }
        }
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_ip_info, stringResource(R.string.ip_info_bottom_bar_title), stringResource(R.string.ip_info_bottom_bar_summary), state.value.connectionTestWithIp, onCheckedChange = callbacks.onSetConnectionTestWithIp)
        // The IP info bottom bar row and the notification row slide in only while connection test
        // with IP is on.
        columnScope.AnimatedVisibility(visible = state.value.connectionTestWithIp, enter = expandVertically() + fadeIn(), exit = shrinkVertically() + fadeOut()) {
            SettingsSwitchRow(R.drawable.ic_ip_info, stringResource(R.string.show_bottom_bar), stringResource(R.string.ip_info_bottom_bar_show_summary), state.value.showIpInfo, onCheckedChange = callbacks.onSetShowIpInfo)
            SettingsSwitchRow(R.drawable.ic_ip_info, stringResource(R.string.connection_test_status_notification_title), stringResource(R.string.connection_test_status_notification_summary), state.value.connectionTestNotification, onCheckedChange = callbacks.onSetConnectionTestNotification)
        }
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.show_fab_timer_title), stringResource(R.string.show_fab_timer_summary), state.value.showFabTimer, onCheckedChange = callbacks.onSetShowFabTimer)
        SettingsGroupDivider()
        SettingsClickRow(R.drawable.ic_service_busy, stringResource(R.string.fab_style), value = labelFor(state.value.fabStyle.toString(), options), onClick = remember(context, options, state, callbacks) { SettingsChoiceAction(context, options, state, callbacks, sheetState, 3) })
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_baseline_grid_3x3_24, stringResource(R.string.double_column_profile_list_title), stringResource(R.string.double_column_profile_list_summary), state.value.doubleColumnProfileList, onCheckedChange = callbacks.onSetDoubleColumnProfileList)
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.show_quick_actions_title), stringResource(R.string.show_quick_actions_summary), state.value.showQuickActions, onCheckedChange = callbacks.onSetShowQuickActions)
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.show_snowflakes_title), stringResource(R.string.show_snowflakes_summary), state.value.showSnowflakes, onCheckedChange = callbacks.onSetShowSnowflakes)
}
// General section: slots are options, context, settings state and callbacks. The choice action
// here receives callbacks before state, as in sections 4 and the default branch.
3 -> {
    val options = first as List<ChoiceOption>
    val context = second as Context
    val state = third as State<SettingsUiState>
    val callbacks = fourth as SettingsScreenCallbacks
        val title = stringResource(R.string.language)
        // The stored tag is only shown when it is one of the offered options.
        val languageTag = state.value.appLanguageTag.takeIf { tag -> options.any { it.value == tag } }
        // When the stored tag is not among the offered options, labelFor receives an empty string
        // instead of the tag, and the language choice action uses index 1.
        SettingsClickRow(R.drawable.ic_baseline_translate_24, title, value = labelFor(languageTag ?: "", options), onClick = remember(context, options, state, callbacks) { SettingsChoiceAction(context, options, callbacks, state, sheetState, 1) })
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_audio, stringResource(R.string.sound_connect_title), stringResource(R.string.sound_connect_summary), state.value.soundOnConnect, onCheckedChange = callbacks.onSetSoundOnConnect)
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.pref_show_splash_title), stringResource(R.string.pref_show_splash_summary), state.value.showSplashScreen, onCheckedChange = callbacks.onSetShowSplashScreen)
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_heart, stringResource(R.string.title_show_welcome_anim), stringResource(R.string.summary_show_welcome_anim), state.value.showWelcomeAnim, onCheckedChange = callbacks.onSetShowWelcomeAnim)
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.pref_disable_bottom_sheet_fragment_title), stringResource(R.string.pref_disable_bottom_sheet_summary), state.value.disableBottomSheet, onCheckedChange = callbacks.onSetDisableBottomSheet)
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.pref_disable_bottom_sheet_home_title), stringResource(R.string.pref_disable_bottom_sheet_summary), state.value.disableBottomSheetHome, onCheckedChange = callbacks.onSetDisableBottomSheetHome)
        SettingsGroupDivider()
        // Enabled while at least one bottom sheet is still in use. With both sheets disabled,
        // false or false leaves the particles switch disabled, and the banner row below follows
        // the same rule.
        SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.disable_particles_title), stringResource(R.string.disable_particles_sheet_summary), state.value.disableParticlesSheet, !state.value.disableBottomSheet || !state.value.disableBottomSheetHome, callbacks.onSetDisableParticlesSheet)
        SettingsGroupDivider()
        SettingsClickRow(R.drawable.ic_image_area, stringResource(R.string.banner_custom_sheet_title), stringResource(R.string.banner_custom_sheet_summary), enabled = !state.value.disableBottomSheet || !state.value.disableBottomSheetHome, onClick = callbacks.onPickSheetBanner)
        // The delete banner row appears only when a custom sheet banner URI is stored and is not
        // empty; its context action uses index 0.
        if (!state.value.customSheetBannerUri.isNullOrEmpty()) {
            SettingsGroupDivider()
            SettingsClickRow(R.drawable.ic_action_delete, stringResource(R.string.delete_custom_banner_sheet), stringResource(R.string.delete_custom_banner_sheet_summary), onClick = remember(context, callbacks) { SettingsContextAction(context, callbacks, sheetState, 0) })
        }
}
// DNS section: slots are context, settings state, callbacks and options.
4 -> {
    val context = first as Context
    val state = second as State<SettingsUiState>
    val callbacks = third as SettingsScreenCallbacks
    val options = fourth as List<ChoiceOption>
        // Remote and direct DNS open the edit action with indices 1 and 2, and the raw DNS string
        // is shown as the row value.
        SettingsClickRow(R.drawable.ic_action_dns, stringResource(R.string.remote_dns), state.value.remoteDns, onClick = remember(context, state, callbacks) { SettingsEditAction(1, context, sheetState, state, callbacks) })
        SettingsGroupDivider()
        // The domain strategy rows show the stored value directly, without a labelFor lookup, and
        // open the choice action with indices 8 and 9.
        SettingsClickRow(R.drawable.ic_domain, stringResource(R.string.domain_strategy_for_remote), value = state.value.domainStrategyForRemote, onClick = remember(context, options, state, callbacks) { SettingsChoiceAction(context, options, callbacks, state, sheetState, 8) })
        SettingsGroupDivider()
        SettingsClickRow(R.drawable.ic_action_dns, stringResource(R.string.direct_dns), state.value.directDns, onClick = remember(context, state, callbacks) { SettingsEditAction(2, context, sheetState, state, callbacks) })
        SettingsGroupDivider()
        SettingsClickRow(R.drawable.ic_domain, stringResource(R.string.domain_strategy_for_server), value = state.value.domainStrategyForServer, onClick = remember(context, options, state, callbacks) { SettingsChoiceAction(context, options, callbacks, state, sheetState, 9) })
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_baseline_camera_24, stringResource(R.string.enable_dns_routing), stringResource(R.string.dns_routing_message), state.value.enableDnsRouting, onCheckedChange = callbacks.onSetEnableDnsRouting)
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_action_lock, stringResource(R.string.enable_fakedns), stringResource(R.string.fakedns_message), state.value.enableFakeDns, onCheckedChange = callbacks.onSetEnableFakeDns)
}
else -> {
    // Default branch, reached by any classId outside 0 to 4: slots are callbacks, context, options
    // and settings state.
    val callbacks = first as SettingsScreenCallbacks
    val context = second as Context
    val options = third as List<ChoiceOption>
    val state = fourth as State<SettingsUiState>
        // The summary joins the test URL and the concurrency count, so a concurrency of 4 ends the
        // text with "· 4x". The row opens the sheet via a keyless MutableStateAction with index 6.
        SettingsClickRow(R.drawable.ic_baseline_cast_connected_24, stringResource(R.string.connection_test_url), "${state.value.connectionTestURL} · ${state.value.connectionTestConcurrent}x", onClick = remember { MutableStateAction(sheetState, 6) })
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.baseline_construction_24, stringResource(R.string.enable_clash_api), stringResource(R.string.enable_clash_api_summary), state.value.enableClashAPI, onCheckedChange = callbacks.onSetEnableClashApi)
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_baseline_flip_camera_android_24, stringResource(R.string.network_change_reset_connections), checked = state.value.networkChangeResetConnections, onCheckedChange = callbacks.onSetNetworkChangeResetConnections)
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_baseline_flip_camera_android_24, stringResource(R.string.wake_reset_connections), checked = state.value.wakeResetConnections, onCheckedChange = callbacks.onSetWakeResetConnections)
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_action_lock_open, stringResource(R.string.global_allow_insecure), checked = state.value.globalAllowInsecure, onCheckedChange = callbacks.onSetGlobalAllowInsecure)
        SettingsGroupDivider()
        SettingsSwitchRow(R.drawable.ic_certificate_outline, stringResource(R.string.allow_insecure_on_request_sum), checked = state.value.allowInsecureOnRequest, onCheckedChange = callbacks.onSetAllowInsecureOnRequest)
        SettingsGroupDivider()
        // The TLS version row shows the stored value as is and opens the choice action with index
        // 7.
        SettingsClickRow(R.drawable.ic_youtube_subscription, stringResource(R.string.app_tls_version), value = state.value.appTLSVersion, onClick = remember(context, options, state, callbacks) { SettingsChoiceAction(context, options, callbacks, state, sheetState, 7) })
        SettingsGroupDivider()
        // The clear cache row uses context action index 2, where the banner delete in section 3
        // uses index 0.
        SettingsClickRow(R.drawable.ic_action_delete, stringResource(R.string.clear_cache), stringResource(R.string.clear_cache_summary), onClick = remember(context, callbacks) { SettingsContextAction(context, callbacks, sheetState, 2) })
}
        }
    }
}

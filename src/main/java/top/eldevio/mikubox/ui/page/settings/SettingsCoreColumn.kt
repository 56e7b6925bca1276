/*
 * Builds the body of a settings group as a vertical run of rows separated by dividers. Every
 * displayed value comes from one SettingsUiState snapshot, and every user action goes either to a
 * SettingsScreenCallbacks member or to a handler object that writes dialogState. Switch rows pass
 * their callback straight through. Choice rows turn a raw setting into a label through labelFor and
 * get a remembered SettingsScreenChoiceAction built from the matching options list. The MTU and
 * log-level rows also take a long click, and because every row reads uiState.value during
 * composition, any state change recomposes the whole group.
 */
package top.eldevio.mikubox.ui.page.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import top.eldevio.mikubox.ui.page.route.MutableStateAction
import top.uwu.mikubox.R

/**
 * Carries everything the group needs as constructor values, so a caller can hand one invokable
 * object to a column as its content; the four option lists hold String pairs, which is why each
 * numeric setting is turned into text before lookup.
 */
class SettingsCoreColumn(
 val callbacks: SettingsScreenCallbacks,
 val serviceModeOptions: List<kotlin.Pair<kotlin.String, kotlin.String>>,
 val context: android.content.Context,
 val uiState: androidx.compose.runtime.State<top.eldevio.mikubox.ui.page.settings.SettingsUiState>,
 val tunOptions: List<kotlin.Pair<kotlin.String, kotlin.String>>,
 val speedIntervalOptions: List<kotlin.Pair<kotlin.String, kotlin.String>>,
 val logLevelOptions: List<kotlin.Pair<kotlin.String, kotlin.String>>,
 val dialogState: androidx.compose.runtime.MutableState<top.eldevio.mikubox.ui.page.settings.ActiveSettingDialog?>
) {
  // Content of the grouped settings column; the column scope itself is not used.
  @Composable
  operator fun invoke(
    columnScope: ColumnScope
  ) {
    // The switch shows persistAcrossReboot but reports changes through onSetAutoConnect, so the
    // state field and the callback have different names and must be kept paired when either is
    // renamed.
    top.eldevio.mikubox.ui.page.settings.SettingsSwitchRow(
      iconRes = R.drawable.ic_communication_phonelink_ring,
      title = androidx.compose.ui.res.stringResource(id = R.string.auto_connect),
      summary = androidx.compose.ui.res.stringResource(id = R.string.auto_connect_summary),
      checked = uiState.value.persistAcrossReboot,
      onCheckedChange = callbacks.onSetAutoConnect
    )
    // A divider is emitted only before each row after the first, so the group never starts or ends
    // with a divider.
    top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider()
    // The result is typed as nullable and is handed to the row unchanged, so SettingsClickRow has
    // to cope with a null value.
    val serviceModeLabel: kotlin.String? = top.eldevio.mikubox.ui.page.settings.labelFor(
      raw = uiState.value.serviceMode,
      options = serviceModeOptions
    )
    // Keyed on context, the options list, uiState and callbacks but not on dialogState, so a new
    // handler is built only when one of those four changes; the trailing integer is passed through
    // unchanged.
    val serviceModeOnClick = remember(context, serviceModeOptions, uiState, callbacks) {
      SettingsScreenChoiceAction(
        context,
        serviceModeOptions,
        uiState,
        callbacks,
        dialogState,
        10
      )
    }
    top.eldevio.mikubox.ui.page.settings.SettingsClickRow(
      iconRes = R.drawable.ic_device_developer_mode,
      title = androidx.compose.ui.res.stringResource(id = R.string.service_mode),
      value = serviceModeLabel,
      onClick = serviceModeOnClick
    )
    top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider()
    // tunImplementation is converted to text so it can be compared against the String keys in
    // tunOptions.
    val tunLabel: kotlin.String? = top.eldevio.mikubox.ui.page.settings.labelFor(
      raw = uiState.value.tunImplementation.toString(),
      options = tunOptions
    )
    // Each picker row builds its own handler from its own options list with a different trailing
    // integer, so the pickers stay separate even though they share one class.
    val tunOnClick = remember(context, tunOptions, uiState, callbacks) {
      SettingsScreenChoiceAction(
        context,
        tunOptions,
        uiState,
        callbacks,
        dialogState,
        11
      )
    }
    top.eldevio.mikubox.ui.page.settings.SettingsClickRow(
      iconRes = R.drawable.ic_baseline_flip_camera_android_24,
      title = androidx.compose.ui.res.stringResource(id = R.string.tun_implementation),
      value = tunLabel,
      onClick = tunOnClick
    )
    top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider()
    // MTU skips the label lookup and shows the number itself; toString never yields null here even
    // though the variable is typed as nullable.
    val mtuLabel: kotlin.String? = uiState.value.mtu.toString()
    // Both handlers are remembered with no keys, so they are built once while this group stays in
    // composition and keep the dialogState they were first given; each gets a different integer.
    val mtuOnClick = remember { MutableStateAction(dialogState, 8) }
    val mtuOnLongClick = remember { MutableStateAction(dialogState, 9) }
    top.eldevio.mikubox.ui.page.settings.SettingsClickRow(
      iconRes = R.drawable.baseline_public_24,
      title = androidx.compose.ui.res.stringResource(id = R.string.mtu),
      value = mtuLabel,
      onClick = mtuOnClick,
      onLongClick = mtuOnLongClick
    )
    top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider()
    // Uses the same text-key lookup as the TUN row, applied to speedInterval.
    val speedLabel: kotlin.String? = top.eldevio.mikubox.ui.page.settings.labelFor(
      raw = uiState.value.speedInterval.toString(),
      options = speedIntervalOptions
    )
    val speedOnClick = remember(context, speedIntervalOptions, uiState, callbacks) {
      SettingsScreenChoiceAction(
        context,
        speedIntervalOptions,
        uiState,
        callbacks,
        dialogState,
        12
      )
    }
    top.eldevio.mikubox.ui.page.settings.SettingsClickRow(
      iconRes = R.drawable.ic_baseline_shutter_speed_24,
      title = androidx.compose.ui.res.stringResource(id = R.string.speed_interval),
      value = speedLabel,
      onClick = speedOnClick
    )
    top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider()
    // enabled follows speedInterval: with speedInterval 0 the switch is greyed out, and with any
    // other value, such as 1000, it can be toggled; checked still shows the stored flag either
    // way.
    top.eldevio.mikubox.ui.page.settings.SettingsSwitchRow(
      iconRes = R.drawable.ic_traffic_cone,
      title = androidx.compose.ui.res.stringResource(id = R.string.profile_traffic_statistics),
      summary = androidx.compose.ui.res.stringResource(id = R.string.profile_traffic_statistics_summary),
      checked = uiState.value.profileTrafficStatistics,
      enabled = uiState.value.speedInterval != 0,
      onCheckedChange = callbacks.onSetProfileTrafficStatistics
    )
    top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider()
    top.eldevio.mikubox.ui.page.settings.SettingsSwitchRow(
      iconRes = R.drawable.ic_baseline_speed_24,
      title = androidx.compose.ui.res.stringResource(id = R.string.show_direct_speed),
      summary = androidx.compose.ui.res.stringResource(id = R.string.show_direct_speed_sum),
      checked = uiState.value.showDirectSpeed,
      onCheckedChange = callbacks.onSetShowDirectSpeed
    )
    top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider()
    top.eldevio.mikubox.ui.page.settings.SettingsSwitchRow(
      iconRes = R.drawable.ic_bell_ring,
      title = androidx.compose.ui.res.stringResource(id = R.string.show_group_in_notification),
      checked = uiState.value.showGroupInNotification,
      onCheckedChange = callbacks.onSetShowGroupInNotification
    )
    top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider()
    top.eldevio.mikubox.ui.page.settings.SettingsSwitchRow(
      iconRes = R.drawable.ic_action_delete,
      title = androidx.compose.ui.res.stringResource(id = R.string.title_pref_confirm_remove),
      summary = androidx.compose.ui.res.stringResource(id = R.string.summary_pref_confirm_remove),
      checked = uiState.value.confirmProfileDelete,
      onCheckedChange = callbacks.onSetConfirmProfileDelete
    )
    top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider()
    top.eldevio.mikubox.ui.page.settings.SettingsSwitchRow(
      iconRes = R.drawable.ic_baseline_center_focus_weak_24,
      title = androidx.compose.ui.res.stringResource(id = R.string.always_show_address),
      summary = androidx.compose.ui.res.stringResource(id = R.string.always_show_address_sum),
      checked = uiState.value.alwaysShowAddress,
      onCheckedChange = callbacks.onSetAlwaysShowAddress
    )
    // The metered row and the divider above it sit inside the same check, so on API levels below
    // 28 both are skipped together and no doubled divider appears before the wake-lock row.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
      top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider()
      top.eldevio.mikubox.ui.page.settings.SettingsSwitchRow(
        iconRes = R.drawable.ic_device_data_usage,
        title = androidx.compose.ui.res.stringResource(id = R.string.metered),
        summary = androidx.compose.ui.res.stringResource(id = R.string.metered_summary),
        checked = uiState.value.meteredNetwork,
        onCheckedChange = callbacks.onSetMeteredNetwork
      )
    }
    top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider()
    top.eldevio.mikubox.ui.page.settings.SettingsSwitchRow(
      iconRes = R.drawable.baseline_developer_board_24,
      title = androidx.compose.ui.res.stringResource(id = R.string.acquire_wake_lock),
      summary = androidx.compose.ui.res.stringResource(id = R.string.acquire_wake_lock_summary),
      checked = uiState.value.acquireWakeLock,
      onCheckedChange = callbacks.onSetAcquireWakeLock
    )
    top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider()
    top.eldevio.mikubox.ui.page.settings.SettingsSwitchRow(
      iconRes = R.drawable.ic_eye_off,
      title = androidx.compose.ui.res.stringResource(id = R.string.hide_from_recent_apps),
      summary = androidx.compose.ui.res.stringResource(id = R.string.hide_from_recent_apps_summary),
      checked = uiState.value.hideFromRecentApps,
      onCheckedChange = callbacks.onSetHideFromRecentApps
    )
    top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider()
    val logLevelLabel: kotlin.String? = top.eldevio.mikubox.ui.page.settings.labelFor(
      raw = uiState.value.logLevel.toString(),
      options = logLevelOptions
    )
    // Like the other picker handlers, this one is rebuilt only when context, uiState,
    // logLevelOptions or callbacks change.
    val logLevelOnClick = remember(context, uiState, logLevelOptions, callbacks) {
      SettingsScreenChoiceAction(
        context,
        logLevelOptions,
        uiState,
        callbacks,
        dialogState,
        13
      )
    }
    // Keyed only on uiState and callbacks, so this handler survives changes to context or
    // logLevelOptions and keeps its first dialogState until one of its own keys changes.
    val logLevelOnLongClick = remember(uiState, callbacks) {
      SettingsScreenLogBufferAction(
        uiState,
        callbacks,
        dialogState,
        0
      )
    }
    // The only click row with both a summary and a long-click handler; the summary is always
    // shown, while the value comes from logLevelLabel and may be null.
    top.eldevio.mikubox.ui.page.settings.SettingsClickRow(
      iconRes = R.drawable.ic_baseline_bug_report_24,
      title = androidx.compose.ui.res.stringResource(id = R.string.log_level),
      summary = androidx.compose.ui.res.stringResource(id = R.string.log_level_help),
      value = logLevelLabel,
      onClick = logLevelOnClick,
      onLongClick = logLevelOnLongClick
    )
    top.eldevio.mikubox.ui.page.settings.SettingsGroupDivider()
    // Shows a check mark when hasGlobalCustomConfig is true and no value otherwise; the click goes
    // straight to onOpenGlobalCustomConfig without touching dialogState.
    top.eldevio.mikubox.ui.page.settings.SettingsClickRow(
      iconRes = R.drawable.ic_baseline_layers_24,
      title = androidx.compose.ui.res.stringResource(id = R.string.custom_config),
      value = if (uiState.value.hasGlobalCustomConfig) "✓" else null,
      onClick = callbacks.onOpenGlobalCustomConfig
    )
  }
}

/*
 * Renders one section of settings rows, picked by a numeric id given at construction. This lets
 * one class serve the weather toggle, the proxy port group, the rule download URLs and the weather
 * options. Section 0 pairs the weather switch with an animated section 3, built as a new instance
 * that shares the same callbacks, context, state and MutableState, so both read the same uiState.
 * Row values come from uiState on every composition. Clicks go to top-level handler functions,
 * while switches write straight through callbacks.
 */
package top.eldevio.mikubox.ui.page.settings

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import top.uwu.mikubox.R

/**
 * Section content of the settings screen, chosen by [sectionId]:
 * 0 weather toggle, 1 proxy port rows, 2 rule URL rows, 3 weather options.
 */
class SettingsSectionsColumn(
    private val sectionId: Int,
    private val callbacks: SettingsScreenCallbacks,
    private val context: Context,
    private val uiState: State<SettingsUiState>,
    private val dialogState: MutableState<Any?>
) {
    @Composable
    operator fun invoke(scope: Any) {
        // Any id other than 0, 1 or 2 renders the weather options, so 3 is only one of the values
        // that reach that branch.
        when (sectionId) {
            0 -> {
                SettingsSwitchRow(
                    R.drawable.ic_weather_cloudy,
                    stringResource(R.string.show_weather_info),
                    stringResource(R.string.show_weather_info_summary),
                    uiState.value.showWeatherInfo,
                    onCheckedChange = callbacks.onToggleWeatherInfo
                )
                // The cast selects the ColumnScope extension of AnimatedVisibility, which expands
                // and shrinks vertically. Callers of section 0 must therefore pass a ColumnScope;
                // any other scope throws ClassCastException here.
                with(scope as ColumnScope) {
                    AnimatedVisibility(
                        visible = uiState.value.showWeatherInfo,
                        enter = expandVertically() + fadeIn(),
                        exit = shrinkVertically() + fadeOut()
                    ) {
                        // The nested section receives the animation scope as its argument, which
                        // the weather-options branch never reads.
                        SettingsSectionsColumn(3, callbacks, context, uiState, dialogState)(this)
                    }
                }
            }
            // Unlike sections 2 and 3, these rows are emitted directly into the caller's layout,
            // with no Column of their own and no leading divider.
            1 -> {
                // The port is shown through toString, so a mixedPort of 7890 reads "7890".
                SettingsClickRow(
                    R.drawable.ic_maps_directions_boat,
                    stringResource(R.string.port_proxy),
                    trailingText = uiState.value.mixedPort.toString(),
                    onClick = { onMixedPortClick(callbacks, context, uiState, dialogState) }
                )
                SettingsGroupDivider()
                SettingsSwitchRow(
                    R.drawable.ic_wan,
                    stringResource(R.string.append_http_proxy),
                    stringResource(R.string.append_http_proxy_sum),
                    uiState.value.appendHttpProxy,
                    onCheckedChange = callbacks.onSetAppendHttpProxy
                )
                SettingsGroupDivider()
                SettingsSwitchRow(
                    R.drawable.ic_baseline_nat_24,
                    stringResource(R.string.allow_access),
                    stringResource(R.string.allow_access_sum),
                    uiState.value.allowAccess,
                    onCheckedChange = callbacks.onSetAllowAccess
                )
            }
            2 -> {
                // Both rule rows show the stored URL string as their summary. Each opens its own
                // handler, which also receives the shared MutableState and uiState.
                Column {
                    SettingsGroupDivider()
                    SettingsClickRow(
                        R.drawable.ic_cloud_download,
                        stringResource(R.string.rules_geosite_url),
                        uiState.value.rulesGeositeUrl,
                        onClick = { onRulesGeositeUrlClick(context, dialogState, uiState, callbacks) }
                    )
                    SettingsGroupDivider()
                    SettingsClickRow(
                        R.drawable.ic_cloud_download,
                        stringResource(R.string.rules_geoip_url),
                        uiState.value.rulesGeoipUrl,
                        onClick = { onRulesGeoipUrlClick(context, dialogState, uiState, callbacks) }
                    )
                }
            }
            else -> {
                Column {
                    SettingsGroupDivider()
                    SettingsSwitchRow(
                        R.drawable.ic_map_marker_outline,
                        stringResource(R.string.weather_manual_mode),
                        stringResource(R.string.weather_manual_summary),
                        uiState.value.manualWeatherEnabled,
                        onCheckedChange = callbacks.onSetManualWeatherEnabled
                    )
                    // The city row exists only while manual mode is on, so turning the mode off
                    // removes the row and its divider instead of disabling them.
                    if (uiState.value.manualWeatherEnabled) {
                        SettingsGroupDivider()
                        // takeIf turns a blank city into null, so an empty or whitespace-only name
                        // is passed as no summary at all.
                        SettingsClickRow(
                            R.drawable.ic_city,
                            stringResource(R.string.weather_city),
                            uiState.value.manualWeatherCity.takeIf { it.isNotBlank() },
                            onClick = { onManualWeatherCityClick(context, dialogState, uiState, callbacks) }
                        )
                    }
                    // The remaining switches are shown whether or not manual mode is on, and each
                    // writes through its own callback.
                    SettingsGroupDivider()
                    SettingsSwitchRow(
                        R.drawable.ic_toggle_switch,
                        stringResource(R.string.show_weather_condition),
                        stringResource(R.string.show_weather_condition_summary),
                        uiState.value.showWeatherCondition,
                        onCheckedChange = callbacks.onSetShowWeatherCondition
                    )
                    SettingsGroupDivider()
                    SettingsSwitchRow(
                        R.drawable.ic_city,
                        stringResource(R.string.hide_weather_city),
                        stringResource(R.string.hide_weather_city_summary),
                        uiState.value.hideWeatherCity,
                        onCheckedChange = callbacks.onSetHideWeatherCity
                    )
                }
            }
        }
    }
}

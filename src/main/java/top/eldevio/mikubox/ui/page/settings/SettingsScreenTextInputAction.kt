/*
 * Builds a TextInput dialog from the current UI state and assigns it to the shared dialog holder,
 * replacing any open dialog. Each branch passes a title, the stored text as the starting value, an
 * optional description, two integer arguments and the callback that receives the entered text.
 */
package top.eldevio.mikubox.ui.page.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import top.uwu.mikubox.R

/** Shows the text input dialog selected by [classId]. */
class SettingsScreenTextInputAction(
    val classId: Int,
    val context: Context,
    val dialog: MutableState<ActiveSettingDialog?>,
    val state: State<SettingsUiState>,
    val callbacks: SettingsScreenCallbacks,
) : () -> Unit {

    // Mixed proxy port input
    constructor(
        callbacks: SettingsScreenCallbacks,
        context: Context,
        state: State<SettingsUiState>,
        dialog: MutableState<ActiveSettingDialog?>,
    ) : this(3, context, dialog, state, callbacks)

    /**
     * Ids 0 to 5 pick a specific field, and any other value, including 6 or a negative id, opens
     * the GeoIP URL dialog.
     */
    override fun invoke() {
        when (classId) {
            0 -> {
                // Branches with a description string pass 0 and 20 as the integer arguments, while
                // the DNS and rules URL branches pass null, 5 and 12.
                dialog.value = ActiveSettingDialog.TextInput(
                    context.getString(R.string.profile_name_custom_title),
                    state.value.customProfileName,
                    context.getString(R.string.profile_name_custom_dialog), 0, callbacks.onSetCustomProfileName, 20,
                )
            }
            1 -> {
                dialog.value = ActiveSettingDialog.TextInput(
                    context.getString(R.string.remote_dns),
                    state.value.remoteDns, null, 5, callbacks.onSetRemoteDns, 12,
                )
            }
            2 -> {
                dialog.value = ActiveSettingDialog.TextInput(
                    context.getString(R.string.direct_dns),
                    state.value.directDns, null, 5, callbacks.onSetDirectDns, 12,
                )
            }
            // The port is an Int shown as text and passes 3 instead of 5; the entered text goes to
            // a SettingsScreenIntSetter with id 9 rather than to a string callback.
            3 -> {
                dialog.value = ActiveSettingDialog.TextInput(
                    context.getString(R.string.port_proxy),
                    state.value.mixedPort.toString(), null, 3,
                    SettingsScreenIntSetter(callbacks, 9), 12,
                )
            }
            4 -> {
                dialog.value = ActiveSettingDialog.TextInput(
                    context.getString(R.string.weather_city), state.value.manualWeatherCity,
                    context.getString(R.string.weather_city_dialog), 0, callbacks.onSetManualWeatherCity, 20,
                )
            }
            5 -> {
                dialog.value = ActiveSettingDialog.TextInput(
                    context.getString(R.string.rules_geosite_url),
                    state.value.rulesGeositeUrl, null, 5, callbacks.onSetRulesGeositeUrl, 12,
                )
            }
            else -> {
                dialog.value = ActiveSettingDialog.TextInput(
                    context.getString(R.string.rules_geoip_url),
                    state.value.rulesGeoipUrl, null, 5, callbacks.onSetRulesGeoipUrl, 12,
                )
            }
        }
    }
}

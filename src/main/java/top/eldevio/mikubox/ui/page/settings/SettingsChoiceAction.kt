/*
 * The row actions of GroupScreenSection's settings sections: each one, when tapped, writes the
 * dialog its id names into the section's dialog holder (SettingsScreen shows it). The choice
 * dialogs read the current value from the state at tap time; the text dialogs are prefilled with
 * it.
 */
package top.eldevio.mikubox.ui.page.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.KeyboardType
import top.uwu.mikubox.R

/**
 * Opens the single-choice dialog [id] names: 0 night mode, 1 language, 3 FAB style, 7 TLS version,
 * 8 remote domain strategy, 9 server domain strategy. The two constructors differ only in the
 * order of state and callbacks, as the section's calls pass them.
 */
class SettingsChoiceAction(
    private val context: Context,
    private val options: List<ChoiceOption>,
    private val state: State<SettingsUiState>,
    private val callbacks: SettingsScreenCallbacks,
    private val dialog: MutableState<Any?>,
    private val id: Int,
) : () -> Unit {

    constructor(
        context: Context,
        options: List<ChoiceOption>,
        callbacks: SettingsScreenCallbacks,
        state: State<SettingsUiState>,
        dialog: MutableState<Any?>,
        id: Int,
    ) : this(context, options, state, callbacks, dialog, id)

    override fun invoke() {
        val value = state.value
        // Int settings are compared as text and the choice is parsed back; an unparsable choice
        // keeps the stored value.
        val (title, selected, onSelect) = when (id) {
            0 -> Triple(R.string.night_mode, value.nightTheme.toString()) { v: String -> callbacks.onSetNightTheme(v.toIntOrNull() ?: value.nightTheme) }
            1 -> Triple(R.string.language, value.appLanguageTag.takeIf { tag -> options.any { it.value == tag } } ?: "", callbacks.onSetLanguage)
            3 -> Triple(R.string.fab_style, value.fabStyle.toString()) { v: String -> callbacks.onSetFabStyle(v.toIntOrNull() ?: value.fabStyle) }
            7 -> Triple(R.string.app_tls_version, value.appTLSVersion, callbacks.onSetAppTlsVersion)
            8 -> Triple(R.string.domain_strategy_for_remote, value.domainStrategyForRemote, callbacks.onSetDomainStrategyRemote)
            9 -> Triple(R.string.domain_strategy_for_server, value.domainStrategyForServer, callbacks.onSetDomainStrategyServer)
            else -> error("No settings choice $id")
        }
        dialog.value = ActiveSettingDialog.SingleChoice(title = context.getString(title), options = options, selectedValue = selected, onSelect = onSelect)
    }
}

/** Opens the text dialog [id] names: 1 remote DNS, 2 direct DNS, prefilled with the stored server. */
class SettingsEditAction(
    private val id: Int,
    private val context: Context,
    private val dialog: MutableState<Any?>,
    private val state: State<SettingsUiState>,
    private val callbacks: SettingsScreenCallbacks,
) : () -> Unit {

    override fun invoke() {
        val (title, current, onConfirm) = when (id) {
            1 -> Triple(R.string.remote_dns, state.value.remoteDns, callbacks.onSetRemoteDns)
            2 -> Triple(R.string.direct_dns, state.value.directDns, callbacks.onSetDirectDns)
            else -> error("No settings text $id")
        }
        dialog.value = ActiveSettingDialog.TextInput(
            title = context.getString(title),
            initialValue = current,
            keyboardType = KeyboardType.Uri,
            allowEmpty = false,
            onConfirm = onConfirm,
        )
    }
}

/** GroupScreenSection's name for the confirmation actions. */
typealias SettingsContextAction = SettingsScreenConfirmAction

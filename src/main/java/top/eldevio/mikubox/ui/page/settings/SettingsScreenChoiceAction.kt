/*
 * Builds and publishes a settings dialog, or runs an update check, when invoked as a no-argument
 * function. The private constructor stores every capture as Any, and invoke casts the captures
 * back according to classId, so the constructor used must match the branch. Ids 0 to 13 expect a
 * choice list, a UI state, screen callbacks and the dialog holder, while any other id treats the
 * same slots as a view model and three fragment callbacks. Each dialog branch reads the current
 * value from the state when invoked and writes a SingleChoice into the dialog holder, which
 * replaces whatever dialog was shown. The update branch fetches JSON over the network and hands
 * its outcome to the view model's main handler.
 */
package top.eldevio.mikubox.ui.page.settings

import android.content.Context
import android.os.Handler
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.work.impl.`Schedulers$$ExternalSyntheticLambda1`
import io.nekohasekai.sagernet.ui.SettingsFragmentCallback
import java.net.URL
import org.json.JSONObject
import top.uwu.mikubox.R

/**
 * Opens the single-choice settings dialog selected by [classId]; id 14 instead
 * checks the update feed and reports the result through the view model's main handler.
 */
@Suppress("UNCHECKED_CAST")
class SettingsScreenChoiceAction private constructor(
    val classId: Int,
    val context: Context,
    val options: Any,
    val uiState: Any,
    val callbacks: Any,
    val dialog: Any,
) : () -> Unit {

    /**
     * Takes list, state, callbacks in that order; the constructor below differs only in taking
     * callbacks before state, and both fill the same slots, so either suits ids 0 to 13.
     */
    constructor(
        context: Context,
        list: List<ChoiceOption>,
        state: State<SettingsUiState>,
        callbacks: SettingsScreenCallbacks,
        dialog: MutableState<ActiveSettingDialog?>,
        classId: Int,
    ) : this(classId, context, list, state, callbacks, dialog)

    /**
     * Stores exactly what the constructor above stores, and invoke cannot tell which of the two
     * was used.
     */
    constructor(
        context: Context,
        list: List<ChoiceOption>,
        callbacks: SettingsScreenCallbacks,
        state: State<SettingsUiState>,
        dialog: MutableState<ActiveSettingDialog?>,
        classId: Int,
    ) : this(classId, context, list, state, callbacks, dialog)

    // Update check: the captures hold the view model and the fragment's result callbacks.
    constructor(
        model: SettingsViewModel,
        onChecked: SettingsFragmentCallback,
        onUpdate: SettingsFragmentCallback,
        context: Context,
        onError: SettingsFragmentCallback,
    ) : this(14, context, model, onChecked, onUpdate, onError)

    /**
     * Runs on the caller's thread; dialog ids only assign state, while the update branch does
     * blocking network I/O before returning.
     */
    override fun invoke() {
        // Any id outside 0 to 13 falls to the else branch, and a mismatch between id and captured
        // types shows up as a ClassCastException at the first cast.
        when (classId) {
            // Night mode is stored as an integer, so it is turned into a string to compare with
            // option values, and picks go to an int setter built with the callbacks and id 11.
            0 -> {
                val list = options as List<ChoiceOption>
                val state = uiState as State<SettingsUiState>
                val screenCallbacks = callbacks as SettingsScreenCallbacks
                (dialog as MutableState<ActiveSettingDialog?>).value = ActiveSettingDialog.SingleChoice(
                    context.getString(R.string.night_mode), list,
                    state.value.nightTheme.toString(),
                    SettingsScreenIntSetter(screenCallbacks, 11),
                )
            }
            1 -> {
                val list = options as List<ChoiceOption>
                val screenCallbacks = callbacks as SettingsScreenCallbacks
                val state = uiState as State<SettingsUiState>
                val dialogState = dialog as MutableState<ActiveSettingDialog?>
                val title = context.getString(R.string.language)
                // Declared nullable so an unknown tag can be cleared before the fallback below.
                var appLanguageTag: String? = state.value.appLanguageTag
                // Only preselect the stored tag when it is one of the offered options
                if (list.none { it.value == appLanguageTag }) {
                    appLanguageTag = null
                }
                val selected = appLanguageTag ?: ""
                val onSetLanguage = screenCallbacks.onSetLanguage
                // The language callback is passed as is, so it receives the chosen option value
                // unchanged.
                dialogState.value = ActiveSettingDialog.SingleChoice(title, list, selected, onSetLanguage)
            }
            // The banner character key is already a string and is used as the selected value
            // without conversion.
            2 -> {
                val list = options as List<ChoiceOption>
                val screenCallbacks = callbacks as SettingsScreenCallbacks
                val state = uiState as State<SettingsUiState>
                (dialog as MutableState<ActiveSettingDialog?>).value = ActiveSettingDialog.SingleChoice(
                    context.getString(R.string.banner_settings_character_title),
                    list, state.value.bannerCharacterKey,
                    screenCallbacks.onSetBannerCharacter,
                )
            }
            // Like night mode, the integer-backed settings here and below convert the stored value
            // to a string and route picks through a SettingsScreenIntSetter, each branch with its
            // own id.
            3 -> {
                val list = options as List<ChoiceOption>
                val state = uiState as State<SettingsUiState>
                val screenCallbacks = callbacks as SettingsScreenCallbacks
                (dialog as MutableState<ActiveSettingDialog?>).value = ActiveSettingDialog.SingleChoice(
                    context.getString(R.string.fab_style), list,
                    state.value.fabStyle.toString(),
                    SettingsScreenIntSetter(screenCallbacks, 3),
                )
            }
            4 -> {
                val list = options as List<ChoiceOption>
                val state = uiState as State<SettingsUiState>
                val screenCallbacks = callbacks as SettingsScreenCallbacks
                (dialog as MutableState<ActiveSettingDialog?>).value = ActiveSettingDialog.SingleChoice(
                    context.getString(R.string.traffic_sniffing),
                    list, state.value.trafficSniffing.toString(),
                    SettingsScreenIntSetter(screenCallbacks, 4),
                )
            }
            5 -> {
                val list = options as List<ChoiceOption>
                val state = uiState as State<SettingsUiState>
                val screenCallbacks = callbacks as SettingsScreenCallbacks
                (dialog as MutableState<ActiveSettingDialog?>).value = ActiveSettingDialog.SingleChoice(
                    context.getString(R.string.ipv6), list,
                    state.value.ipv6Mode.toString(),
                    SettingsScreenIntSetter(screenCallbacks, 10),
                )
            }
            6 -> {
                val list = options as List<ChoiceOption>
                val state = uiState as State<SettingsUiState>
                val screenCallbacks = callbacks as SettingsScreenCallbacks
                (dialog as MutableState<ActiveSettingDialog?>).value = ActiveSettingDialog.SingleChoice(
                    context.getString(R.string.route_rules_provider),
                    list, state.value.rulesProvider.toString(),
                    SettingsScreenIntSetter(screenCallbacks, 8),
                )
            }
            // String-valued settings such as TLS version, the domain strategies and service mode
            // pass the stored string and a direct callback with no conversion.
            7 -> {
                val list = options as List<ChoiceOption>
                val screenCallbacks = callbacks as SettingsScreenCallbacks
                val state = uiState as State<SettingsUiState>
                (dialog as MutableState<ActiveSettingDialog?>).value = ActiveSettingDialog.SingleChoice(
                    context.getString(R.string.app_tls_version),
                    list, state.value.appTLSVersion, screenCallbacks.onSetAppTlsVersion,
                )
            }
            8 -> {
                val list = options as List<ChoiceOption>
                val screenCallbacks = callbacks as SettingsScreenCallbacks
                val state = uiState as State<SettingsUiState>
                (dialog as MutableState<ActiveSettingDialog?>).value = ActiveSettingDialog.SingleChoice(
                    context.getString(R.string.domain_strategy_for_remote),
                    list, state.value.domainStrategyForRemote,
                    screenCallbacks.onSetDomainStrategyRemote,
                )
            }
            9 -> {
                val list = options as List<ChoiceOption>
                val screenCallbacks = callbacks as SettingsScreenCallbacks
                val state = uiState as State<SettingsUiState>
                (dialog as MutableState<ActiveSettingDialog?>).value = ActiveSettingDialog.SingleChoice(
                    context.getString(R.string.domain_strategy_for_server),
                    list, state.value.domainStrategyForServer,
                    screenCallbacks.onSetDomainStrategyServer,
                )
            }
            10 -> {
                val list = options as List<ChoiceOption>
                val screenCallbacks = callbacks as SettingsScreenCallbacks
                val state = uiState as State<SettingsUiState>
                (dialog as MutableState<ActiveSettingDialog?>).value = ActiveSettingDialog.SingleChoice(
                    context.getString(R.string.service_mode), list,
                    state.value.serviceMode, screenCallbacks.onSetServiceMode,
                )
            }
            11 -> {
                val list = options as List<ChoiceOption>
                val state = uiState as State<SettingsUiState>
                val screenCallbacks = callbacks as SettingsScreenCallbacks
                (dialog as MutableState<ActiveSettingDialog?>).value = ActiveSettingDialog.SingleChoice(
                    context.getString(R.string.tun_implementation),
                    list, state.value.tunImplementation.toString(),
                    SettingsScreenIntSetter(screenCallbacks, 6),
                )
            }
            12 -> {
                val list = options as List<ChoiceOption>
                val state = uiState as State<SettingsUiState>
                val screenCallbacks = callbacks as SettingsScreenCallbacks
                (dialog as MutableState<ActiveSettingDialog?>).value = ActiveSettingDialog.SingleChoice(
                    context.getString(R.string.speed_interval), list,
                    state.value.speedInterval.toString(),
                    SettingsScreenIntSetter(screenCallbacks, 5),
                )
            }
            13 -> {
                val list = options as List<ChoiceOption>
                val state = uiState as State<SettingsUiState>
                val screenCallbacks = callbacks as SettingsScreenCallbacks
                val dialogState = dialog as MutableState<ActiveSettingDialog?>
                val title = context.getString(R.string.log_level)
                val help = context.getString(R.string.log_level_help)
                val selected = state.value.logLevel.toString()
                // A buffer size of 0 or -1 gives the label Buffer KB (50), while 256 gives Buffer
                // KB (256); only the label uses the fallback, the stored size is left as it is.
                val logBufSize = state.value.logBufSize
                // Non-positive buffer sizes fall back to 50 KB in the label
                val bufferSize = logBufSize.takeIf { it > 0 } ?: 50
                val bufferLabel = "Buffer KB (" + bufferSize + ")"
                // This SingleChoice overload also takes the help text, the buffer label and a
                // SettingsScreenLogBufferAction over the same state, callbacks and dialog holder
                // with id 1, next to the int setter for the level.
                dialogState.value = ActiveSettingDialog.SingleChoice(
                    title, list, selected, help, bufferLabel,
                    SettingsScreenLogBufferAction(state, screenCallbacks, dialogState, 1),
                    SettingsScreenIntSetter(screenCallbacks, 7),
                )
            }
            else -> {
                // The update constructor put the view model in options and the three fragment
                // callbacks in uiState, callbacks and dialog, which these casts undo.
                val model = options as SettingsViewModel
                val mainHandler: Handler = model.mainHandler
                val onChecked = uiState as SettingsFragmentCallback
                val onUpdate = callbacks as SettingsFragmentCallback
                val onError = dialog as SettingsFragmentCallback
                try {
                    val url = URL("https://updates.example/update.json")
                    // readBytes blocks until the whole body arrives; nothing here touches the UI,
                    // and every outcome is posted to mainHandler.
                    val text = String(url.readBytes(), Charsets.UTF_8)
                    val updateContent = JSONObject(text)
                    // optString returns the given empty default for a missing key, so a feed
                    // without these keys yields empty strings rather than an exception.
                    val latestVersion = updateContent.optString("latestVersion", "")
                    val latestPreVersion = updateContent.optString("latestPreVersion", "")
                    val downloadUrl = updateContent.optString("url", "")
                    // An update is reported unless the stable version is empty or equals 1.6.2-UwU
                    // and no pre-release is given: 1.6.2-UwU with an empty pre-release gives
                    // false, while 1.7.0 or any non-empty pre-release gives true.
                    var hasUpdate = true
                    if ((latestVersion.isEmpty() || latestVersion == SettingsViewModel.LOCAL_VERSION) &&
                        (latestPreVersion.isEmpty() || latestPreVersion == "")
                    ) {
                        hasUpdate = false
                    }
                    // latestVersion 2.0 with latestPreVersion beta1 gives 2.0-beta1; without a
                    // pre-release only latestVersion is used.
                    val fullVersion = if (latestPreVersion.isNotEmpty()) latestVersion + "-" + latestPreVersion else latestVersion
                    // The result object gets the model, the flag, both success callbacks, the
                    // combined version, the current version string, the download URL and the
                    // context, and runs on the handler's thread.
                    mainHandler.post(
                        UpdateCheckResultTask(
                            model, hasUpdate, onChecked, fullVersion,
                            SettingsViewModel.LOCAL_VERSION, downloadUrl, onUpdate, context,
                        )
                    )
                } catch (e: Exception) {
                    // Any failure while fetching, decoding or parsing lands here and is posted
                    // with the model, onError, the context, the exception and the id 5; nothing is
                    // rethrown to the caller.
                    mainHandler.post(`Schedulers$$ExternalSyntheticLambda1`(model, onError, context, e, 5))
                }
            }
        }
    }
}

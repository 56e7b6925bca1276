/*
 * Provides two composable bodies of the about screen over the same callbacks and UI state. One is
 * the hero header. The other is the card that lists the app version, the sing-box version,
 * donation, installed plugins and the battery optimisation entry. The constructor used fixes which
 * body runs, since the two take the same parameters in opposite order. Rows are separated by
 * dividers, and each clickable row gets a handler cached in the composition that is rebuilt only
 * when the callbacks or its plugin change.
 */
package top.eldevio.mikubox.ui.page.about

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.`Recomposer$$ExternalSyntheticLambda6`
import androidx.compose.runtime.internal.Thread_jvmKt
import okio._UtilKt
import top.eldevio.mikubox.ui.component.MikuComponentsKt
import top.eldevio.mikubox.ui.page.logs.LogcatScreenLambda0
import top.uwu.mikubox.R

class AboutScreenLambda4 : Function3<Any?, Any?, Any?, Unit> {
    val classId: Int
    val callbacks: AboutScreenCallbacks
    val uiState: AboutUiState

    /**
     * The parameter order callbacks, uiState selects the hero body; the reverse order selects the
     * section card.
     */
    constructor(callbacks: AboutScreenCallbacks, uiState: AboutUiState) {
        classId = 0
        this.callbacks = callbacks
        this.uiState = uiState
    }

    constructor(uiState: AboutUiState, callbacks: AboutScreenCallbacks) {
        classId = 1
        this.uiState = uiState
        this.callbacks = callbacks
    }

    // classId 0 renders the hero item, any other id the section card rows
    override fun invoke(scope: Any?, composer: Any?, changed: Any?) {
        when (classId) {
            0 -> invokeHero(composer as ComposerImpl, changed as Int)
            else -> invokeSectionCard(composer as ComposerImpl, changed as Int)
        }
    }

    private fun invokeHero(composer: ComposerImpl, changed: Int) {
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            val title = _UtilKt.stringResource(R.string.menu_about, composer)
            val appName = _UtilKt.stringResource(R.string.app_name, composer)
            val summary = _UtilKt.stringResource(R.string.uwu_author_summary, composer)
            // The hero opens the menu through callbacks.onOpenMenu. The composable lambda wrapping
            // uiState is remembered under a fixed key, so the same lambda instance survives
            // recompositions.
            MikuComponentsKt.MikuSoftPanelHero(title, callbacks.onOpenMenu, null, appName, summary, 0, 0, null,
                Thread_jvmKt.rememberComposableLambda(-469657276,
                    LogcatScreenLambda0(4, uiState), composer), composer, 100663296, 228)
        } else {
            composer.skipToGroupEnd()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun invokeSectionCard(composer: ComposerImpl, changed: Int) {
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            val versionTitle = _UtilKt.stringResource(R.string.app_version, composer)
            val state = uiState
            val appVersionDisplay = state.appVersionDisplay
            val callbacks = callbacks
            val versionChanged = composer.changed(callbacks)
            var onVersion = composer.rememberedValue()
            val empty = Composer.Companion.Empty
            if (versionChanged || onVersion === empty) {
                onVersion = AboutScreenLambda14(callbacks, 0)
                composer.updateRememberedValue(onVersion)
            }
            AboutScreenKt.AboutActionRow(R.drawable.ic_baseline_update_24, versionTitle, appVersionDisplay,
                onVersion as Function0<Unit>, composer, 6, 0)
            AboutScreenKt.AboutDivider(0, composer)
            // The sing-box row has no click handler. Its title is version_x formatted with
            // "sing-box", and its summary is the version held in the state.
            AboutScreenKt.AboutActionRow(R.drawable.ic_package_variant_closed,
                _UtilKt.stringResource(R.string.version_x, arrayOf<Any>("sing-box"), composer),
                state.singBoxVersion, null, composer, 6, 8)
            AboutScreenKt.AboutDivider(0, composer)
            val donateTitle = _UtilKt.stringResource(R.string.donate_to_original_author, composer)
            val donateInfo = _UtilKt.stringResource(R.string.donate_info, composer)
            val donateChanged = composer.changed(callbacks)
            var onDonate = composer.rememberedValue()
            if (donateChanged || onDonate === empty) {
                onDonate = AboutScreenLambda14(callbacks, 1)
                composer.updateRememberedValue(onDonate)
            }
            AboutScreenKt.AboutActionRow(R.drawable.ic_baseline_card_giftcard_24, donateTitle, donateInfo, onDonate as Function0<Unit>,
                composer, 6, 0)
            // The plugin rows sit in their own replace group because their number varies. The
            // group keeps the slots of the rows that follow aligned when plugins are added or
            // removed. With an empty list the group is opened and closed with nothing inside.
            composer.startReplaceGroup(-1698132916)
            for (info in state.plugins as List<InstalledPluginInfo>) {
                // Every plugin row is preceded by a divider, so three plugins add three dividers
                // and three rows after the donate row.
                AboutScreenKt.AboutDivider(0, composer)
                val title = info.title
                val version = info.version
                // The bitwise or evaluates both checks, so both slots are consumed on each pass.
                // The handler is keyed by both the callbacks and this plugin's info.
                val pluginChanged = composer.changed(callbacks) or composer.changed(info)
                var onPlugin = composer.rememberedValue()
                if (pluginChanged || onPlugin === empty) {
                    onPlugin = `Recomposer$$ExternalSyntheticLambda6`(19, callbacks, info)
                    composer.updateRememberedValue(onPlugin)
                }
                AboutScreenKt.AboutActionRow(R.drawable.ic_baseline_nfc_24, title, version, onPlugin as Function0<Unit>,
                    composer, 6, 0)
            }
            composer.end(false)
            // Each branch opens a group with its own key, so toggling showIgnoreBattery replaces
            // the group contents instead of matching old slots against new ones. The else branch
            // keeps the group structure balanced even though it emits nothing.
            if (state.showIgnoreBattery) {
                composer.startReplaceGroup(-1102014951)
                AboutScreenKt.AboutDivider(0, composer)
                AboutScreenKt.AboutActionRow(R.drawable.ic_baseline_running_with_errors_24,
                    _UtilKt.stringResource(R.string.ignore_battery_optimizations, composer),
                    _UtilKt.stringResource(R.string.ignore_battery_optimizations_sum, composer),
                    callbacks.onRequestIgnoreBattery, composer, 6, 0)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-1101528685)
                composer.end(false)
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}

/*
 * Provides two composable bodies of the about screen over the same callbacks and UI state. One is
 * the hero header. The other is the card that lists the app version, the sing-box version,
 * donation, installed plugins and the battery optimisation entry. The constructor used fixes which
 * body runs, since the two take the same parameters in opposite order. Rows are separated by
 * dividers, and each clickable row gets a handler cached in the composition that is rebuilt only
 * when the callbacks or its plugin change.
 */
package top.eldevio.mikubox.ui.page.about

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import top.eldevio.mikubox.ui.component.MikuSoftPanelHero
import top.eldevio.mikubox.ui.page.logs.HeroVersionPill
import top.uwu.mikubox.R

class AboutHeroOrInfoCard {
    val classId: Int
    internal val callbacks: AboutScreenCallbacks
    val uiState: AboutUiState

    /**
     * The parameter order callbacks, uiState selects the hero body; the reverse order selects the
     * section card.
     */
    internal constructor(callbacks: AboutScreenCallbacks, uiState: AboutUiState) {
        classId = 0
        this.callbacks = callbacks
        this.uiState = uiState
    }

    internal constructor(uiState: AboutUiState, callbacks: AboutScreenCallbacks) {
        classId = 1
        this.uiState = uiState
        this.callbacks = callbacks
    }

    // classId 0 renders the hero item, any other id the section card rows
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> Hero()
            else -> SectionCard()
        }
    }

    @Composable
    private fun Hero() {
        // The hero opens the menu through callbacks.onOpenMenu; its action slot holds the hero
        // content that HeroVersionPill draws over uiState.
        val slot = remember(uiState) { HeroVersionPill(4, uiState) }
        MikuSoftPanelHero(
            title = stringResource(R.string.menu_about),
            onBack = callbacks.onOpenMenu,
            overline = stringResource(R.string.app_name),
            summary = stringResource(R.string.uwu_author_summary),
            actions = { palette -> slot(this, palette) },
        )
    }

    @Composable
    private fun SectionCard() {
        val onVersion = remember(callbacks) { AboutLinkAction(callbacks, 0) }
        AboutActionRow(R.drawable.ic_baseline_update_24, stringResource(R.string.app_version), uiState.appVersionDisplay, onVersion)
        AboutDivider()
        // The sing-box row has no click handler. Its title is version_x formatted with
        // "sing-box", and its summary is the version held in the state.
        AboutActionRow(R.drawable.ic_package_variant_closed, stringResource(R.string.version_x, "sing-box"),
            uiState.singBoxVersion, null)
        AboutDivider()
        val onDonate = remember(callbacks) { AboutLinkAction(callbacks, 1) }
        AboutActionRow(R.drawable.ic_baseline_card_giftcard_24, stringResource(R.string.donate_to_original_author),
            stringResource(R.string.donate_info), onDonate)
        // Every plugin row is preceded by a divider, so three plugins add three dividers and three
        // rows after the donate row. The handler is keyed by both the callbacks and this plugin's
        // info.
        for (info in uiState.plugins) {
            key(info.packageName) {
                AboutDivider()
                val onPlugin = remember(callbacks, info) { { callbacks.onOpenPluginDetails(info) } }
                AboutActionRow(R.drawable.ic_baseline_nfc_24, info.title, info.version, onPlugin)
            }
        }
        if (uiState.showIgnoreBattery) {
            AboutDivider()
            AboutActionRow(R.drawable.ic_baseline_running_with_errors_24,
                stringResource(R.string.ignore_battery_optimizations),
                stringResource(R.string.ignore_battery_optimizations_sum),
                callbacks.onRequestIgnoreBattery)
        }
    }
}

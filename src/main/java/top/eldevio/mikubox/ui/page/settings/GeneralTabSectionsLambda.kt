/*
 * Lays out the general tab as a single column placed inside one lazy list item. Most sections
 * render tile lists through SettingsTileRow, and every row gets the same context, the current
 * uiState.value, callbacks and the generalState holder, so rows differ only by their tile. The
 * order of sections, and of lists within a section, sets the on-screen order. The inbound section
 * uses a dedicated card instead of tile rows.
 */
package top.eldevio.mikubox.ui.page.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import top.uwu.mikubox.R

/**
 * Content of the general settings tab: the maintainer card followed by the general,
 * route, DNS, inbound and miscellaneous sections.
 */
class GeneralTabSectionsLambda(
    val callbacks: SettingsScreenCallbacks,
    val generalItems: List<SettingsTile>,
    val context: Context,
    val uiState: State<SettingsUiState>,
    val generalSettingsItems: List<SettingsTile>,
    val generalActionItems: List<SettingsTile>,
    val generalAccountItems: List<SettingsTile>,
    val generalState: MutableState<GeneralSettingsUiState>,
    val cagRouteItems: List<SettingsTile>,
    val cagRouteExtraItems: List<SettingsTile>,
    val dnsItems: List<SettingsTile>,
    val inboundItems: List<SettingsTile>,
    val miscItems: List<SettingsTile>,
) {

    /**
     * This is composable, and it reads uiState.value and string resources during composition, so a
     * state or configuration change recomposes the tab.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The -12dp offset moves the column up when it is placed, but its measured size does not
        // change. The following lazy item is still laid out from the unshifted bottom edge.
        // spacedBy puts 16dp between sections and none before the first one or after the last one.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = (-12).dp)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The maintainer card receives only the URL callback and no settings state.
            MikuMaintainerCard(onOpenUrl = callbacks.onOpenUrl)
            // Four lists share this one section and are drawn back to back: generalItems,
            // generalSettingsItems, generalActionItems, then generalAccountItems. An empty list
            // adds no rows, and a tile that appears in two lists is drawn twice.
            SettingsGroupSection(title = stringResource(R.string.general_settings)) {
                generalItems.forEach { tile ->
                    SettingsTileRow(tile = tile, context = context, uiState = uiState.value, callbacks = callbacks, generalState = generalState)
                }
                generalSettingsItems.forEach { tile ->
                    SettingsTileRow(tile = tile, context = context, uiState = uiState.value, callbacks = callbacks, generalState = generalState)
                }
                generalActionItems.forEach { tile ->
                    SettingsTileRow(tile = tile, context = context, uiState = uiState.value, callbacks = callbacks, generalState = generalState)
                }
                generalAccountItems.forEach { tile ->
                    SettingsTileRow(tile = tile, context = context, uiState = uiState.value, callbacks = callbacks, generalState = generalState)
                }
            }
            // This section holds the cag route rows, then the extra route rows, then the DNS rows,
            // in that order.
            SettingsGroupSection(title = stringResource(R.string.cag_route)) {
                cagRouteItems.forEach { tile ->
                    SettingsTileRow(tile = tile, context = context, uiState = uiState.value, callbacks = callbacks, generalState = generalState)
                }
                cagRouteExtraItems.forEach { tile ->
                    SettingsTileRow(tile = tile, context = context, uiState = uiState.value, callbacks = callbacks, generalState = generalState)
                }
                dnsItems.forEach { tile ->
                    SettingsTileRow(tile = tile, context = context, uiState = uiState.value, callbacks = callbacks, generalState = generalState)
                }
            }
            // Rows under this title come from inboundItems.
            SettingsGroupSection(title = stringResource(R.string.cag_dns)) {
                inboundItems.forEach { tile ->
                    SettingsTileRow(tile = tile, context = context, uiState = uiState.value, callbacks = callbacks, generalState = generalState)
                }
            }
            // InboundSettingsCard gets the generalState holder itself, not a snapshot, so it can
            // read and replace the general settings state.
            SettingsGroupSection(title = stringResource(R.string.inbound_settings)) {
                InboundSettingsCard(
                    context = context,
                    uiState = uiState.value,
                    generalState = generalState,
                    callbacks = callbacks,
                )
            }
            // The misc section is last, right above the spacer that SettingsLazyContentLambda adds
            // after this item.
            SettingsGroupSection(title = stringResource(R.string.cag_misc)) {
                miscItems.forEach { tile ->
                    SettingsTileRow(tile = tile, context = context, uiState = uiState.value, callbacks = callbacks, generalState = generalState)
                }
            }
        }
    }
}

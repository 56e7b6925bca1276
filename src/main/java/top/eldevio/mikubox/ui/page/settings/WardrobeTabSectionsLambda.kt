/*
 * Lays out the wardrobe tab as one column inside a single lazy list item, mirroring the general
 * tab's structure. It places an identity card, then sections that show either tile lists through
 * SettingsTileRow or dedicated cards for display and weather. Every row and card shares the same
 * callbacks, context, uiState.value snapshot and generalState holder. The section order here is
 * the on-screen order.
 */
package top.eldevio.mikubox.ui.page.settings

import android.content.Context
import android.content.res.Resources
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
 * Content of the wardrobe tab: the identity card followed by the theme, display,
 * bottom bar, optional and weather sections.
 */
class WardrobeTabSectionsLambda(
    val callbacks: SettingsScreenCallbacks,
    val uiState: State<SettingsUiState>,
    val wardrobeItems: List<SettingsTile>,
    val context: Context,
    val generalState: MutableState<GeneralSettingsUiState>,
    val displayItems: List<SettingsTile>,
    val resources: Resources,
    val bottomBarItems: List<SettingsTile>,
    val optionalItems: List<SettingsTile>,
) {

    /**
     * Reading uiState.value for each row and card ties recomposition to that state. stringResource
     * ties the titles to the current configuration.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // This uses the same modifier chain as the general tab, so switching tabs keeps the
        // horizontal padding, the 16dp gaps and the 12dp upward shift.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = (-12).dp)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The identity card gets the same update-check and URL callbacks the hero card uses,
            // so it triggers the same actions from a second place.
            MikuWardrobeIdentityCard(
                uiState = uiState.value,
                onCheckUpdate = callbacks.onCheckUpdate,
                onOpenUrl = callbacks.onOpenUrl,
            )
            // Theme rows come from wardrobeItems. An empty list leaves the section with only its
            // title.
            SettingsGroupSection(title = stringResource(R.string.theme_category)) {
                wardrobeItems.forEach { tile ->
                    SettingsTileRow(tile = tile, context = context, uiState = uiState.value, callbacks = callbacks, generalState = generalState)
                }
            }
            // Display tiles go to DisplaySettingsCard as a whole list rather than row by row. It
            // also receives Resources and the generalState holder, so it handles its own item
            // layout and state updates.
            SettingsGroupSection(title = stringResource(R.string.display_category)) {
                DisplaySettingsCard(
                    items = displayItems,
                    context = context,
                    uiState = uiState.value,
                    callbacks = callbacks,
                    resources = resources,
                    generalState = generalState,
                )
            }
            // bottomBarItems render as standard rows with the shared arguments.
            SettingsGroupSection(title = stringResource(R.string.bottom_bar_category)) {
                bottomBarItems.forEach { tile ->
                    SettingsTileRow(tile = tile, context = context, uiState = uiState.value, callbacks = callbacks, generalState = generalState)
                }
            }
            // optionalItems render under R.string.opsional_category in list order.
            SettingsGroupSection(title = stringResource(R.string.opsional_category)) {
                optionalItems.forEach { tile ->
                    SettingsTileRow(tile = tile, context = context, uiState = uiState.value, callbacks = callbacks, generalState = generalState)
                }
            }
            // The weather section is the last one in the tab and is a dedicated card with no tile
            // list. It receives the generalState holder along with the callbacks.
            SettingsGroupSection(title = stringResource(R.string.category_weather)) {
                WeatherSettingsCard(
                    callbacks = callbacks,
                    uiState = uiState.value,
                    context = context,
                    generalState = generalState,
                )
            }
        }
    }
}

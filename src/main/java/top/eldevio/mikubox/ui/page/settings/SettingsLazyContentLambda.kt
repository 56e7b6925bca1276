/*
 * Builds the settings screen's lazy list as a function object applied to a LazyListScope, emitting
 * a fixed header, one content item for the chosen tab, and a trailing spacer. The MutableIntState
 * selectedTab is shared by the hero card, the tab row and the branch below, and both UI pieces
 * write to it directly. Only one tab's content exists in the list at a time. The many tile lists
 * are not read here; they pass through unchanged to GeneralTabSectionsLambda or
 * WardrobeTabSectionsLambda, which lay them out.
 */
package top.eldevio.mikubox.ui.page.settings

import android.content.Context
import android.content.res.Resources
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Body of the settings screen's lazy list: hero card, sheet tabs, the sections of the
 * selected tab (0 = general, otherwise wardrobe) and a spacer above the navigation bar.
 */
class SettingsLazyContentLambda(
    val callbacks: SettingsScreenCallbacks,
    val uiState: State<SettingsUiState>,
    val selectedTab: MutableIntState,
    val generalItems: List<SettingsTile>,
    val context: Context,
    val generalSettingsItems: List<SettingsTile>,
    val generalActionItems: List<SettingsTile>,
    val generalAccountItems: List<SettingsTile>,
    val generalState: MutableState<GeneralSettingsUiState>,
    val cagRouteItems: List<SettingsTile>,
    val cagRouteExtraItems: List<SettingsTile>,
    val dnsItems: List<SettingsTile>,
    val inboundItems: List<SettingsTile>,
    val miscItems: List<SettingsTile>,
    val wardrobeItems: List<SettingsTile>,
    val displayItems: List<SettingsTile>,
    val resources: Resources,
    val bottomBarItems: List<SettingsTile>,
    val optionalItems: List<SettingsTile>,
) : (LazyListScope) -> Unit {
    /**
     * Items are added in a fixed order: hero, tabs, tab content, spacer. Each has a constant key
     * so the list can match items across rebuilds.
     */
    override fun invoke(scope: LazyListScope) {
        // Reading selectedTab.intValue and uiState.value inside the item's composable makes the
        // card recompose when either changes. onOpenSheet sets the same tab index the tab row
        // sets, so both controls switch tabs in the same way.
        scope.item(key = "settings_hero") {
            SettingsHeroCard(
                selectedSheet = selectedTab.intValue,
                uiState = uiState.value,
                onCheckUpdate = callbacks.onCheckUpdate,
                onOpenSheet = { selectedTab.intValue = it },
                onOpenUrl = callbacks.onOpenUrl,
            )
        }
        // The tab row both displays and writes selectedTab, so its highlight and the content below
        // always agree on one index.
        scope.item(key = "settings_sheet_tabs") {
            SettingsSheetTopTabs(
                selectedTab = selectedTab.intValue,
                onSelect = { selectedTab.intValue = it },
            )
        }
        // Zero selects the general tab and any other value selects wardrobe. For example, 1 and 7
        // both show the wardrobe sections.
        if (selectedTab.intValue == 0) {
            // A new section object is built on every invoke and only holds references to the lists
            // and state passed in. The whole tab is one lazy item, so its sections compose
            // together rather than one at a time.
            val generalContent = GeneralTabSectionsLambda(
                callbacks = callbacks,
                generalItems = generalItems,
                context = context,
                uiState = uiState,
                generalSettingsItems = generalSettingsItems,
                generalActionItems = generalActionItems,
                generalAccountItems = generalAccountItems,
                generalState = generalState,
                cagRouteItems = cagRouteItems,
                cagRouteExtraItems = cagRouteExtraItems,
                dnsItems = dnsItems,
                inboundItems = inboundItems,
                miscItems = miscItems,
            )
            // Each tab has its own key, so switching tabs replaces this item with the wardrobe
            // item instead of reusing its composition.
            scope.item(key = "general_tab_content") { generalContent(this) }
        } else {
            val wardrobeContent = WardrobeTabSectionsLambda(
                callbacks = callbacks,
                uiState = uiState,
                wardrobeItems = wardrobeItems,
                context = context,
                generalState = generalState,
                displayItems = displayItems,
                resources = resources,
                bottomBarItems = bottomBarItems,
                optionalItems = optionalItems,
            )
            scope.item(key = "wardrobe_tab_content") { wardrobeContent(this) }
        }
        // The height is a constant 96dp and does not depend on the actual bar size or window
        // insets.
        scope.item(key = "nav_spacer") { Spacer(Modifier.height(96.dp)) }
    }
}

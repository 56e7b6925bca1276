/*
 * Stacks a segmented tab bar above a crossfading body for the tools screen. The selected index
 * lives in selectedTab: the tab bar reads it and writes it back through ToolsTabIndexChange, and
 * Crossfade watches it, fading from the old tab's ToolsTabContent to the new one when it changes.
 * The order of the titles fixes the indices, network at 0 and backup at 1, matching the branches
 * in ToolsLazyListBuilder.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.component.MikuSegmentedTabs
import top.uwu.mikubox.R

private class ToolsScreenContent(
    private val selectedTab: MutableIntState,
    private val bottomPadding: Float,
    private val items: List<Any>,
    private val color: Color,
    private val callbacks: ToolsCallbacks,
    private val includeProfiles: MutableState<Boolean>,
    private val includeRules: MutableState<Boolean>,
    private val includeSettings: MutableState<Boolean>,
    private val showResetDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            MikuSegmentedTabs(
                tabs = listOf(
                    stringResource(R.string.tools_network),
                    stringResource(R.string.backup)
                ),
                selectedIndex = selectedTab.intValue,
                onSelected = remember(selectedTab) {
                    // Remembered on selectedTab, so the tab bar gets the same callback instance on
                    // every recomposition.
                    ToolsTabIndexChange(selectedTab)
                },
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 6.dp)
            )
            // weight(1f) gives the body all the height below the tabs. The content uses the
            // tabIndex that Crossfade passes, not selectedTab, so during a fade the outgoing and
            // incoming layers each keep their own tab.
            Crossfade(
                targetState = selectedTab.intValue,
                modifier = Modifier.weight(1f),
                label = "ToolsTabCrossfade"
            ) { tabIndex: Int ->
                ToolsTabContent(
                    bottomPadding = bottomPadding,
                    items = items,
                    color = color,
                    callbacks = callbacks,
                    includeProfiles = includeProfiles,
                    includeRules = includeRules,
                    includeSettings = includeSettings,
                    showResetDialog = showResetDialog
                )(tabIndex)
            }
        }
    }
}

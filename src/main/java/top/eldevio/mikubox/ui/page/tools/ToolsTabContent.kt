/*
 * Renders one tab's body as a full-size scrolling LazyColumn whose rows come from
 * ToolsLazyListBuilder, which receives the tab index plus every value the rows need.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class ToolsTabContent(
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
    operator fun invoke(tabIndex: Int) {
        // Bottom content padding is bottomPadding plus 24dp, so a bottomPadding of 56 leaves 80dp
        // after the last row; navigationBarsPadding also insets the whole list above the system
        // navigation bar.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            contentPadding = PaddingValues(
                start = 16.dp,
                top = 10.dp,
                end = 16.dp,
                bottom = bottomPadding.dp + 24.dp
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A new builder is created each time this content lambda runs and is applied to the
            // receiving LazyListScope, which is how the rows for the given tab are declared.
            ToolsLazyListBuilder(
                tabIndex = tabIndex,
                items = items,
                color = color,
                callbacks = callbacks,
                includeProfiles = includeProfiles,
                includeRules = includeRules,
                includeSettings = includeSettings,
                showResetDialog = showResetDialog
            )(this)
        }
    }
}

/*
 * Writes whatever index the tab bar reports into the shared tab state, so everything reading that
 * state recomposes.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.runtime.MutableIntState

internal class ToolsTabIndexChange(
    private val selectedTab: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        selectedTab.intValue = index
    }
}

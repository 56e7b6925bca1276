/*
 * Sets the shared selected-tab state when invoked, writing 0 for class id 0 and 1 for every other
 * id.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.runtime.MutableIntState

private class ToolsTabResetAction(
    private val selectedTab: MutableIntState,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Id 0 selects the first tab, any other id the second one.
        when (classId) {
            0 -> selectedTab.intValue = 0
            else -> selectedTab.intValue = 1
        }
    }
}

/*
 * Composable wrapper that captures a label, three colors and a click handler, and renders
 * RuleActionPill with them in that order when invoked.
 */
package top.eldevio.mikubox.ui.page.route

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class RuleActionPillCall(
    private val label: String,
    private val textColor: Color,
    private val background: Color,
    private val contentColor: Color,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RuleActionPill(
            label,
            textColor,
            background,
            contentColor,
            onClick,
        )
    }
}

/*
 * Composable wrapper that captures a label, three colors and a click handler, and renders
 * RuleActionPill with them in that order when invoked.
 */
package top.eldevio.mikubox.ui.page.route

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class RouteScreenLambda26(
    private val text: String,
    private val first: Color,
    private val second: Color,
    private val third: Color,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RuleActionPill(
            text,
            first,
            second,
            third,
            onClick,
        )
    }
}

/*
 * Composable wrapper that captures an index, name, flag, size, two colors and a click handler, and
 * renders RuleActionIconChip with them in that order when invoked.
 */
package top.eldevio.mikubox.ui.page.route

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class RouteScreenLambda28(
    private val index: Int,
    private val name: String,
    private val flag: Boolean,
    private val size: Float,
    private val first: Color,
    private val second: Color,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RuleActionIconChip(
            index,
            name,
            flag,
            size,
            first,
            second,
            onClick,
        )
    }
}

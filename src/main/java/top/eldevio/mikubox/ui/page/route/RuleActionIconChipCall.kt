/*
 * Composable wrapper that captures an icon, label, enabled flag, icon offset, two colors and a click
 * handler, and renders RuleActionIconChip with them in that order when invoked.
 */
package top.eldevio.mikubox.ui.page.route

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class RuleActionIconChipCall(
    private val iconRes: Int,
    private val label: String,
    private val enabled: Boolean,
    private val verticalOffsetDp: Float,
    private val tint: Color,
    private val background: Color,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RuleActionIconChip(
            iconRes,
            label,
            enabled,
            verticalOffsetDp,
            tint,
            background,
            onClick,
        )
    }
}

/*
 * Stores one tile's modifier, icon, label, selection state and click handler and forwards all five
 * unchanged to whichever composable variant picks; the changed argument is accepted but not
 * stored.
 */
package top.eldevio.mikubox.ui.page.sheets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Extracted from MikuBottomSheets
// Variant 0 recomposes a TonalActionPill, any other an SheetExpandToggleTile.
internal class TonalActionPillLambda(
    private val modifier: Modifier,
    private val iconRes: Int,
    private val label: String,
    private val selected: Boolean,
    private val onClick: () -> Unit,
    changed: Int,
    private val variant: Int,
) {
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> TonalActionPill(modifier, iconRes, label, selected, onClick)
            else -> SheetExpandToggleTile(modifier, iconRes, label, selected, onClick)
        }
    }
}

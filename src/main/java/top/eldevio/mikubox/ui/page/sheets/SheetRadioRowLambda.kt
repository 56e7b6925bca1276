// SelectionHandleIcon is internal to Compose Foundation.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package top.eldevio.mikubox.ui.page.sheets

import androidx.compose.foundation.text.selection.SelectionHandleIcon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Extracted from MikuBottomSheets
// Variant 0 recomposes a SheetRadioRow, 1 a selection handle icon.
internal class SheetRadioRowLambda private constructor(
    private val variant: Int,
    private val value: Int,
    private val target: Any,
    private val flag: Boolean,
    private val action: () -> Any?,
) {
    /**
     * Radio-row form: the icon goes in value, the label in target, the selection in flag and
     * onClick in action; changed is not kept.
     */
    constructor(iconRes: Int, label: String, selected: Boolean, onClick: () -> Unit, changed: Int) :
        this(0, iconRes, label, selected, onClick)

    /**
     * Handle form: changed goes into value, which the handle branch never reads, while the
     * modifier, isLeft and iconVisible fill target, flag and action.
     */
    constructor(modifier: Modifier, iconVisible: () -> Boolean, isLeft: Boolean, changed: Int) :
        this(1, changed, modifier, isLeft, iconVisible)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (variant) {
            // The casts rely on the constructor having set variant, so each branch only sees the
            // types its own constructor stored.
            0 -> SheetRadioRow(value, target as String, flag, action as () -> Unit)
            else -> SelectionHandleIcon(target as Modifier, action as () -> Boolean, flag)
        }
    }
}

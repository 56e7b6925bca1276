/*
 * Holds the arguments for a single GroupIconActionChip call and composes that chip when called
 * with a composer and change flags. The tint travels as a raw Long and is turned back into a Color
 * only at composition time.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

class GroupIconActionChipCall(
    val iconRes: Int,
    val contentDescription: String,
    val enabled: Boolean,
    val rotation: Float,
    val tint: Long,
    val onClick: () -> Unit,
    val changed: Int,
    val defaults: Int,
) : (Composer, Int) -> Unit {
    /**
     * The arguments pass to the chip in declared order. Because every property is a val, the chip
     * always shows the values captured at construction.
     */
    private val content: @Composable () -> Unit = {
        GroupIconActionChip(
            iconRes,
            contentDescription,
            enabled,
            rotation,
            Color(tint.toULong()),
            onClick,
        )
    }

    // Runs the composable body above with the caller's composer and change flags.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        composer: Composer,
        token: Int,
    ) {
        (content as (Composer, Int) -> Unit).invoke(composer, token)
    }
}

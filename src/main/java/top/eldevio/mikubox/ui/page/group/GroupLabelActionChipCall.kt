/*
 * Holds a label, an enabled flag and a click handler, and composes a GroupLabelActionChip from
 * them when called with a composer and change flags. flags is accepted by the constructor but not
 * stored.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class GroupLabelActionChipCall(
    val label: String,
    val enabled: Boolean,
    val onClick: () -> Unit,
    flags: Int,
) : (Composer, Int) -> Unit {
    private val content: @Composable () -> Unit = {
        GroupLabelActionChip(label, enabled, onClick)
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

/*
 * Defers a single RuleCard call behind a function of a composer and change flags, capturing the
 * rule, its move flags and all five callbacks so the card can be passed where composable content
 * is expected.
 */
package top.eldevio.mikubox.ui.page.route

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal class RuleCardCall(
    val ui: RuleItemUi,
    val canMoveUp: Boolean,
    val canMoveDown: Boolean,
    val onCheckedChange: (Boolean) -> Unit,
    val onMoveUp: () -> Unit,
    val onMoveDown: () -> Unit,
    val onEdit: () -> Unit,
    val onDelete: () -> Unit,
    // The captured change flags are not used; the card is always re-run.
    @Suppress("UNUSED_PARAMETER") changed: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The move flags fill RuleCard's two flag slots, a tap on the card edits as the Edit pill does,
     * and the switch reports to onCheckedChange.
     */
    private val content: @Composable () -> Unit = {
        RuleCard(ui, canMoveUp, canMoveDown, { onEdit() }, onEdit, onDelete, onMoveUp, onMoveDown, onCheckedChange)
    }

    override fun invoke(composer: Composer, changed: Int) {
        // At runtime a composable lambda takes the composer and change flags as its parameters.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}

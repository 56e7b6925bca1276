/*
 * Lays out the body of one rule card inside a column scope. A header row holds the rule name, a
 * colored outbound tag, an optional summary and an enable switch, and below a divider an action
 * row holds move, edit and delete controls. All data comes from the captured RuleItemUi and
 * callbacks and nothing is stored, so a changed rule or position needs a new object. The invoke
 * override forwards the receiver scope, composer and flags to the stored lambda.
 */
package top.eldevio.mikubox.ui.page.route

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import top.uwu.mikubox.R

internal class RuleCardContent(
    val ui: RuleItemUi,
    val onCheckedChange: ((Boolean) -> Unit)?,
    val containerColor: Color,
    val contentColor: Color,
    val canMoveUp: Boolean,
    val onMoveUp: () -> Unit,
    val canMoveDown: Boolean,
    val onMoveDown: () -> Unit,
    val onEdit: () -> Unit,
    val onDelete: () -> Unit,
) : Function3<ColumnScope, Composer, Int, Unit> {
    val content: @Composable ColumnScope.() -> Unit = {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp)) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weighted column takes all width the switch leaves free, so long names and
                // summaries shrink instead of pushing the switch off the row.
                Column(Modifier.weight(1f)) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A weight with fill = false lets a short name keep its natural width so
                        // the tag sits right after it, while a long name is capped at the
                        // remaining space and ellipsized.
                        Text(
                            ui.name,
                            Modifier.weight(1f, fill = false),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleSmall,
                        )
                        // Outbound label tag
                        Surface(
                            shape = CircleShape,
                            color = containerColor,
                            contentColor = contentColor,
                            content = RuleLabelText(ui, 1).content,
                        )
                    }
                    // A blank or whitespace-only summary drops both the text and its spacer, so
                    // the header shows no empty gap.
                    if (ui.summary.isNotBlank()) {
                        Spacer(Modifier.height(6.dp))
                        Text(
                            ui.summary,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 4,
                            style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace),
                        )
                    }
                }
                // The switch shows ui.enabled and only reports toggles through onCheckedChange, so
                // the caller must supply an updated ui for a toggle to stay visible; without a
                // handler it only shows the state.
                Switch(ui.enabled, onCheckedChange)
            }
            Spacer(Modifier.height(10.dp))
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.35f))
            Spacer(Modifier.height(8.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both move chips use the same down-arrow drawable and differ only in the 180f
                // argument given to Move Up, plus their own flag and callback.
                RuleActionIconChip(R.drawable.uwu_arrow_down, "Move Up", canMoveUp, 180f, onClick = onMoveUp)
                RuleActionIconChip(R.drawable.uwu_arrow_down, "Move Down", canMoveDown, onClick = onMoveDown)
                // The weighted spacer pushes the edit pill and delete chip to the right edge and
                // keeps the move chips on the left.
                Spacer(Modifier.weight(1f))
                RuleActionPill(
                    stringResource(R.string.edit),
                    MaterialTheme.colorScheme.primary,
                    MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.45f),
                    MaterialTheme.colorScheme.onSurface,
                    onEdit,
                )
                // The delete chip gets a constant true where the move chips get canMoveUp or
                // canMoveDown.
                RuleActionIconChip(
                    R.drawable.ic_action_delete,
                    stringResource(R.string.delete),
                    true,
                    tint = MaterialTheme.colorScheme.error,
                    background = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.45f),
                    onClick = onDelete,
                )
            }
        }
    }

    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // At runtime a composable lambda takes the composer and change flags as its trailing parameters.
        @Suppress("UNCHECKED_CAST")
        (content as (ColumnScope, Composer, Int) -> Unit).invoke(scope, composer, changed)
    }
}

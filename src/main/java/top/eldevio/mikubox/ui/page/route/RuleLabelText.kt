/*
 * Wraps one of two bold, single-line, ellipsized texts for a rule item as a plain function of a
 * composer and change flags, so it can fill a composable content slot. Callers pick the variant by
 * id and either take content directly or invoke the object.
 */
package top.eldevio.mikubox.ui.page.route

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal class RuleLabelText(
    val ui: RuleItemUi,
    val classId: Int,
) : Function2<Composer, Int, Unit> {
    // Class id 0 shows the rule name, any other id the outbound label tag.
    val content: @Composable () -> Unit = when (classId) {
        0 -> ({
            Text(
                ui.name,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        })
        else -> ({
            // The padding and label-small style give the tag its own inset, because
            // RuleCardContent draws it with id 1 inside a circle-shaped surface.
            Text(
                ui.outboundLabel,
                Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
            )
        })
    }

    override fun invoke(composer: Composer, changed: Int) {
        // At runtime a composable lambda takes the composer and change flags as its parameters.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}

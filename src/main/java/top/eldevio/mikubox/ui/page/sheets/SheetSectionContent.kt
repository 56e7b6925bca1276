/*
 * Renders one of three kinds of bottom-sheet column content, chosen by variant: a group-order
 * radio list, an icon-and-title header, or a list of navigation destinations. The two public
 * constructors pack their arguments into the untyped source, value and payload fields. invoke
 * casts them back by variant, so the fields only make sense together with the variant that stored
 * them. In every branch value is an Int: the current order, the icon resource, or the selected
 * destination id.
 */
package top.eldevio.mikubox.ui.page.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.nekohasekai.sagernet.GroupOrder
import top.uwu.mikubox.R

// Extracted from MikuBottomSheets
// Variant 0: group order options, 1: icon and title row, 2: navigation destination list.
internal class SheetSectionContent private constructor(
    private val variant: Int,
    private val source: Any,
    private val value: Int,
    private val payload: Any,
) {
    /**
     * Header form: always variant 1, with the icon resource stored in value and the label in
     * payload.
     */
    constructor(scheme: ColorScheme, label: String, iconRes: Int) : this(1, scheme, iconRes, label)

    /**
     * Used for variant 0 with a ColorScheme source and for variant 2 with a List<NavDestination>;
     * value is the current selection and onSelect receives the new one. A source that does not
     * match variant throws ClassCastException in invoke.
     */
    constructor(source: Any, value: Int, onSelect: (Int) -> Unit, variant: Int) :
        this(variant, source, value, onSelect)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: ColumnScope) {
        when (variant) {
            0 -> {
                val scheme = source as ColorScheme
                val onSelect = payload as (Int) -> Unit
                Column(
                    modifier = Modifier.padding(vertical = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = stringResource(R.string.group_order),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                        color = scheme.primary,
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    // Each row is selected when value equals its fixed code: origin 0, name 1,
                    // delay 2. A value outside 0..2 leaves all three unselected, and a tap reports
                    // the row's code rather than toggling it.
                    SheetRadioRow(
                        iconRes = R.drawable.ic_baseline_low_priority_24,
                        label = stringResource(R.string.group_order_origin),
                        selected = value == GroupOrder.ORIGIN,
                        onClick = { onSelect(GroupOrder.ORIGIN) },
                    )
                    SheetRadioRow(
                        iconRes = R.drawable.ic_order_alphabetical_ascending,
                        label = stringResource(R.string.group_order_by_name),
                        selected = value == GroupOrder.BY_NAME,
                        onClick = { onSelect(GroupOrder.BY_NAME) },
                    )
                    SheetRadioRow(
                        iconRes = R.drawable.ic_baseline_timelapse_24,
                        label = stringResource(R.string.group_order_by_delay),
                        selected = value == GroupOrder.BY_DELAY,
                        onClick = { onSelect(GroupOrder.BY_DELAY) },
                    )
                }
            }
            1 -> {
                val scheme = source as ColorScheme
                val label = payload as String
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The 32dp circular backdrop is tinted primary at 12% alpha; the icon inside
                    // is SheetCircleIcon variant 0, a 17dp primary icon centered in it.
                    Surface(
                        modifier = Modifier.size(32.dp),
                        shape = CircleShape,
                        color = scheme.primary.copy(alpha = 0.12f),
                    ) {
                        SheetCircleIcon(value, scheme, 0)()
                    }
                    Text(
                        text = label,
                        color = scheme.onSurface,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
            else -> {
                val destinations = source as List<NavDestination>
                val onSelect = payload as (Int) -> Unit
                // An empty list draws nothing; otherwise a divider comes before every row but the
                // first, so n destinations get n − 1 dividers.
                destinations.forEachIndexed { index, destination ->
                    if (index > 0) {
                        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.35f))
                    }
                    // A row is selected when destination.id matches value, and a tap reports that
                    // id, not the list index, so ids need not follow list order.
                    SheetActionRow(
                        destination.iconRes,
                        stringResource(destination.labelRes),
                        destination.id == value,
                        { onSelect(destination.id) },
                    )
                }
            }
        }
    }
}

/*
 * Draws one of two sheet pieces, chosen by variant: the header of an expandable tile, or a set of
 * color swatches to pick from. The header shows an icon, a rotating chevron, a title and a
 * summary. The public constructors pack their arguments into untyped fields, and invoke casts them
 * back, so each field's type depends on the variant that set it. The header reads its angle from a
 * State, and the picker reports a 1-based swatch position before firing onClick.
 */
package top.eldevio.mikubox.ui.page.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import top.eldevio.mikubox.ui.theme.mikuContrastColor
import top.uwu.mikubox.R

// Extracted from MikuBottomSheets
// Variant 0: expandable tile header, 1: color swatch picker.
internal class ExpandToggleTileContent private constructor(
    private val variant: Int,
    private val source: Any,
    private val payload: Any,
    private val value: Int,
    private val extra: Any,
) {
    /**
     * Header form: value holds the icon resource, payload the label and extra the rotation State.
     */
    constructor(scheme: ColorScheme, label: String, iconRes: Int, rotation: State<Float>) :
        this(0, scheme, label, iconRes, rotation)

    /**
     * Picker form: selectedColor lands in value and is compared with 1-based swatch positions;
     * onSelect goes to payload and onClick to extra.
     */
    constructor(colors: IntArray, selectedColor: Int, onSelect: (Int) -> Unit, onClick: () -> Unit) :
        this(1, colors, onSelect, selectedColor, onClick)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: Any) {
        when (variant) {
            0 -> {
                val scheme = source as ColorScheme
                val label = payload as String
                val rotation = extra as State<Float>
                Column(modifier = Modifier.padding(14.dp)) {
                    // SpaceBetween pushes the icon circle to the start and the chevron to the end
                    // of the full-width row.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Surface(
                            modifier = Modifier.size(34.dp),
                            shape = CircleShape,
                            color = scheme.primary.copy(alpha = 0.14f),
                        ) {
                            SheetCircleIcon(value, scheme, 1)()
                        }
                        // The chevron is a text glyph turned by rotation.value degrees; reading
                        // the State here makes this composable recompose whenever the angle
                        // changes.
                        Text(
                            text = "\u203a",
                            modifier = Modifier.rotate(rotation.value),
                            color = scheme.onSurfaceVariant,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = label,
                        color = scheme.onSurface,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        text = stringResource(R.string.expandable_summary),
                        color = scheme.onSurfaceVariant,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            else -> {
                val colors = source as IntArray
                val onSelect = payload as (Int) -> Unit
                val onClick = extra as () -> Unit
                // Swatches are emitted straight into the caller's layout, which decides their
                // arrangement; an empty colors array draws nothing.
                colors.forEachIndexed { index, color ->
                    // Swatches are numbered from 1.
                    val position = index + 1
                    // For example, with three colors and value 2 only the middle swatch is
                    // selected; value 0 or anything above 3 selects none.
                    val selected = position == value
                    val swatchColor = Color(color)
                    // The check mark's tint comes from mikuContrastColor of the swatch color
                    // rather than from the theme.
                    val darkIcon = swatchColor.mikuContrastColor()
                    // The 27dp corner is half of 54dp, so an unselected swatch is a circle and a
                    // selected one a rounded square; the border reuses the 16dp shape so it
                    // follows that clip. Clip comes before background and clickable so the fill
                    // and ripple stay inside the shape, and the border, added after background,
                    // draws over the fill. A tap calls onSelect(position) first and onClick after
                    // it.
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier
                            .size(54.dp)
                            .clip(RoundedCornerShape(if (selected) 16.dp else 27.dp))
                            .background(swatchColor)
                            .then(if (selected) Modifier.border(2.5.dp, MaterialTheme.colorScheme.onSurface, RoundedCornerShape(16.dp)) else Modifier)
                            .clickable(onClick = {
                                onSelect(position)
                                onClick()
                            }),
                    ) {
                        // Only the selected swatch shows the 26dp check mark; the others show
                        // plain color.
                        if (selected) {
                            Icon(
                                painter = painterResource(R.drawable.ic_action_done),
                                contentDescription = null,
                                modifier = Modifier.size(26.dp),
                                tint = darkIcon,
                            )
                        }
                    }
                }
            }
        }
    }
}

/*
 * Builds item-content lambdas for lazy lists. Each returned lambda takes an item index, looks that
 * index up in the list it was given, and draws one item. The index must be within the list's
 * bounds. Click handlers are remembered per item, so recomposition reuses them unless the callback
 * or the item changes.
 */
package top.eldevio.mikubox.ui.page.profiles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import top.eldevio.mikubox.ui.page.tools.NetworkToolCard
import top.eldevio.mikubox.ui.page.tools.NetworkToolEntry
import top.eldevio.mikubox.ui.page.tools.ToolsCallbacks
import top.eldevio.mikubox.ui.theme.mikuContrastColor
import top.eldevio.mikubox.ui.viewmodel.ProfileGroupChip

/**
 * Selection is decided by comparing the chip's id with selectedGroupId. A selected chip uses the
 * primary container with a contrast colour from mikuContrastColor; other chips use
 * surfaceContainerHigh with onSurfaceVariant. The badge tint is the content colour at 16% alpha
 * when selected, otherwise onSurface at 8%.
 */
private fun GroupChipsRowItemContent(
    items: List<ProfileGroupChip>,
    selectedGroupId: Long,
    onSelectGroup: (Long) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit =
    { index ->
        val chip = items[index]
        val isSelected = chip.id == selectedGroupId
        val containerColor = if (isSelected) MaterialTheme.colorScheme.primary
            else MaterialTheme.colorScheme.surfaceContainerHigh
        val contentColor = if (isSelected) mikuContrastColor(containerColor)
            else MaterialTheme.colorScheme.onSurfaceVariant
        val badgeColor = if (isSelected) contentColor.copy(alpha = 0.16f)
            else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
        val stableOnClick = remember(onSelectGroup, chip) { { onSelectGroup(chip.id) } }
        Surface(
            onClick = stableOnClick,
            shape = CircleShape,
            color = containerColor,
            contentColor = contentColor,
        ) {
            // The chip has 14dp horizontal and 8dp vertical padding, with 6dp between the name and
            // the badge.
            Row(
                Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // maxLines = 1 keeps a long group name on a single line.
                Text(
                    text = chip.name,
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
                // The circular badge takes the chip's content colour, so anything drawn inside it
                // matches the name text.
                Surface(
                    shape = CircleShape,
                    color = badgeColor,
                    contentColor = contentColor,
                ) { }
            }
        }
    }

/**
 * Uses the same index lookup as the chip builder. Every card shares one accentColor, and a click
 * passes the card's entry to callbacks.onOpenTool.
 */
private fun NetworkToolsItemContent(
    items: List<NetworkToolEntry>,
    accentColor: Color,
    callbacks: ToolsCallbacks,
): @Composable LazyItemScope.(Int) -> Unit =
    { index ->
        val entry = items[index]
        val stableOnClick = remember(callbacks, entry) { { callbacks.onOpenTool(entry) } }
        NetworkToolCard(entry, accentColor, stableOnClick)
    }

/*
 * Lays out one profile card as two rows: a title row with a selection dot, the display name and an
 * overflow menu, then a detail row with a type chip, an optional address and a latency badge. The
 * menu's open state lives in the caller-owned expanded MutableState; the button sets it true, and
 * every dismissal or item click sets it false. Menu items only forward to onEdit, onShare,
 * onDuplicate, onCopyLink, onDelete and onTest, and onBadgeClick is passed on to LatencyBadge, so the card itself never changes
 * the entity.
 */
package top.eldevio.mikubox.ui.page.profiles

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.nekohasekai.sagernet.database.ProxyEntity
import top.eldevio.mikubox.R

// Content of a single profile card: title row with menu, then type chip, address and latency.
@Composable
internal fun ColumnScope.ProfileCardContent(
    selected: Boolean,
    scheme: ColorScheme,
    entity: ProxyEntity,
    expanded: MutableState<Boolean>,
    onEdit: () -> Unit,
    onShare: () -> Unit,
    onDelete: () -> Unit,
    onTest: () -> Unit,
    onBadgeClick: (ProxyEntity) -> Unit,
    showAddress: Boolean,
    isTesting: Boolean,
    onDuplicate: () -> Unit,
    onCopyLink: () -> Unit,
) {
    // A start padding of 14dp against an end padding of 6dp keeps the text off the left edge while
    // letting the 32dp menu button sit close to the right edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 14.dp,
                top = 10.dp,
                end = 6.dp,
                bottom = 12.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This is the selection marker. A selected card gets a 10dp dot in the primary color,
            // and an unselected one gets an 8dp dot in onSurfaceVariant at 28% opacity. With
            // Arrangement.Start, this means the title shifts right by 2dp when selection changes.
            Box(
                modifier = Modifier
                    .size(if (selected) 10.dp else 8.dp)
                    .clip(shape = CircleShape)
                    .background(
                        color = if (selected) scheme.primary else scheme.onSurfaceVariant.copy(alpha = 0.28f),
                    ),
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Weight 1f gives the name all the width left after the dot, spacer and menu button
            // are measured. A long name is therefore cut to one line with an ellipsis instead of
            // pushing the menu off the card.
            Text(
                text = entity.displayName(),
                modifier = Modifier.weight(1f),
                color = scheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall,
            )
            // The Box wraps the button and the menu together so the DropdownMenu is positioned
            // relative to the button, and expanded is the only link between them. Each item sets
            // expanded to false before calling its callback, so the menu is already closed
            // whatever that callback does next.
            Box(
                content = {
                    IconButton(
                        onClick = {
                            expanded.value = true
                        },
                        modifier = Modifier.size(32.dp),
                        content = {
                            Icon(
                                imageVector = Icons.Rounded.MoreVert,
                                contentDescription = stringResource(R.string.action_group_setting_2),
                                tint = scheme.onSurfaceVariant,
                            )
                        },
                    )
                    DropdownMenu(
                        expanded = expanded.value,
                        onDismissRequest = {
                            expanded.value = false
                        },
                        content = {
                            DropdownMenuItem(
                                text = {
                                    Text(text = stringResource(R.string.profile_edit_name))
                                },
                                onClick = {
                                    expanded.value = false
                                    onEdit()
                                },
                            )
                            DropdownMenuItem(
                                text = {
                                    Text(text = stringResource(R.string.profile_share))
                                },
                                onClick = {
                                    expanded.value = false
                                    onShare()
                                },
                            )
                            DropdownMenuItem(
                                text = {
                                    Text(text = stringResource(R.string.action_duplicate))
                                },
                                onClick = {
                                    expanded.value = false
                                    onDuplicate()
                                },
                            )
                            DropdownMenuItem(
                                text = {
                                    Text(text = stringResource(R.string.action_copy_link))
                                },
                                onClick = {
                                    expanded.value = false
                                    onCopyLink()
                                },
                            )
                            DropdownMenuItem(
                                text = {
                                    Text(text = stringResource(R.string.action_delete))
                                },
                                onClick = {
                                    expanded.value = false
                                    onDelete()
                                },
                            )
                            DropdownMenuItem(
                                text = {
                                    Text(text = stringResource(R.string.profile_test))
                                },
                                onClick = {
                                    expanded.value = false
                                    onTest()
                                },
                            )
                        },
                    )
                },
            )
        }
        // This 6dp gap separates the title row from the detail row.
        Spacer(modifier = Modifier.height(6.dp))
        // In the detail row, the inner row takes weight 1f, so LatencyBadge is measured first at
        // its own width and the chip and address share what remains. The 8dp end padding keeps the
        // badge off the card edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(space = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The type chip uses a 12% primary tint behind primary-colored label text and is
                // always shown, whatever the show flags are.
                Surface(
                    shape = CircleShape,
                    color = scheme.primary.copy(alpha = 0.12f),
                    contentColor = scheme.primary,
                    content = {
                        Text(
                            text = entity.displayType(),
                            style = MaterialTheme.typography.labelSmall,
                        )
                    },
                )
                // The address appears only when showAddress is true and isTesting is false. For
                // example, showAddress=true with isTesting=true leaves the type chip alone on
                // the left.
                if (showAddress && !isTesting) {
                    entity
                        .displayAddress()
                        .takeIf {
                            // A blank address makes takeIf return null, so the let block is
                            // skipped. No empty Text is added, which would otherwise add a stray
                            // 6dp gap in the spacedBy row.
                            it.isNotBlank()
                        }?.let { address ->
                            Text(
                                text = address,
                                color = scheme.onSurfaceVariant,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                }
            }
            // The badge is placed in every card and receives the entity and onBadgeClick but
            // neither flag. A tap on the badge goes through the caller's onBadgeClick callback.
            LatencyBadge(
                proxy = entity,
                onShowError = { onBadgeClick(entity) },
            )
        }
    }
}

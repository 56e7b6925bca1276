/*
 * Renders the group list page: a hero header with an add entry and counts, a scrolling list of
 * group cards, and a bottom sheet plus dialogs for per-group actions. GroupScreen holds all the
 * short-lived UI state, such as which group's sheet or dialog is open, and passes every real
 * change to GroupScreenCallbacks, so nothing here changes a group itself. Each GroupCard works out
 * its colours, badge text and sync-age text from one GroupItemUi. Tapping a card sets the manager
 * group, which opens a sheet that GroupOptionsSheetContent builds from SheetActionRow entries.
 * Edit and delete from the sheet go through a confirming AlertDialog, while the card's own chips
 * call the callbacks directly. Clearing a group and the hero's update-all wait for a dialog too.
 */
package top.eldevio.mikubox.ui.page.group

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.component.LocalMikuBottomDockDp
import top.eldevio.mikubox.ui.component.MikuSettingIconBadge
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.eldevio.mikubox.ui.component.MikuSoftPanelHero
import top.eldevio.mikubox.ui.theme.mikuContrastColor
import top.uwu.mikubox.R

/**
 * Everything shown comes from state, and every change goes out through callbacks. Only one of the
 * sheet and the edit and delete dialogs opens from a single tap. Each sheet action clears
 * managerGroup in the same click that sets the next value.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupScreen(
    state: GroupUiState,
    callbacks: GroupScreenCallbacks,
) {
    // Kept across configuration changes by rememberSaveable, so the add dialog survives rotation.
    // The three group selections below use plain remember, so an open sheet or confirmation is
    // lost when the activity is recreated.
    var editorOpen by rememberSaveable { mutableStateOf(false) }
    // A non-null value means the options sheet is open for this group. It also drives each card's
    // expanded arrow through an == comparison with that card's item.
    val managerState = remember { mutableStateOf<GroupItemUi?>(null) }
    var managerGroup by managerState
    // Group waiting for delete confirmation; only the sheet's delete row sets it.
    var deleteGroup by remember { mutableStateOf<GroupItemUi?>(null) }
    // Group waiting for edit confirmation; only the sheet's edit row sets it.
    var editGroup by remember { mutableStateOf<GroupItemUi?>(null) }
    // Group waiting for clear confirmation; the sheet's clear row sets it, and the dialog's
    // confirm button (GroupScreenButtonContent) clears it before clearing the group.
    val clearState = remember { mutableStateOf<GroupItemUi?>(null) }
    // Raised by the hero's update-all button; the update runs only from its dialog.
    val updateAllDialog = remember { mutableStateOf(false) }
    // Height taken by the app's bottom dock. It is added to the list's bottom padding so the last
    // card can scroll clear of it.
    val bottomDock = LocalMikuBottomDockDp.current

    val colorScheme = MaterialTheme.colorScheme
    val primary = colorScheme.primary
    // Recomputed only when the primary colour changes. Used as the content colour of the add
    // dialog's confirm button so its label stays readable on primary.
    val onPrimary = remember(primary) {
        primary.mikuContrastColor()
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // Hero header: the back action opens the menu, the subtitle shows the subscription count
        // and the trailing slot shows the total node count. Its body is a tap target that opens
        // the add dialog.
        MikuSoftPanelHero(
            overline = stringResource(R.string.app_name),
            title = stringResource(R.string.menu_group),
            summary = stringResource(R.string.sub_summary_count, state.subCount),
            onBack = callbacks.onOpenMenu,
            actions = PageHeroActions(callbacks, updateAllDialog, 0).content,
            content = {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = { editorOpen = true }),
                    shape = RoundedCornerShape(24.dp),
                    color = Color.Transparent,
                ) {
                    Row(
                        Modifier.padding(14.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.sub_ic_add),
                            contentDescription = null,
                            modifier = Modifier.size(22.dp),
                        )
                        Text(
                            text = stringResource(R.string.sub_add_button),
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            },
            trailing = {
                Text(
                    text = stringResource(R.string.sub_summary_nodes, state.totalNodes),
                    style = MaterialTheme.typography.labelLarge,
                )
            },
        )

        // weight(1f) gives the list all the height left under the hero. The -20dp offset pulls its
        // rounded top edge up over the hero's bottom, so the panel appears to overlap it.
        Surface(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .offset(y = (-20).dp),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = colorScheme.background,
        ) {
            // Bottom padding is the dock height plus 16dp. For example, a 72dp dock gives 88dp, so
            // the last card stops above the dock instead of under it.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = bottomDock + 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The card's edit and delete chips call the callbacks at once, with no
                // confirmation, unlike the sheet's rows. A tap on the card body or on the arrow
                // chip only opens the sheet.
                items(state.groups) { group ->
                    GroupCard(
                        ui = group,
                        expanded = managerGroup == group,
                        hasPluginContext = state.hasPluginContext,
                        onExpand = { managerGroup = group },
                        onEdit = { callbacks.onEditGroup(group) },
                        onDelete = { callbacks.onDeleteGroup(group) },
                        onRefresh = { callbacks.onUpdateGroup(group) },
                        onCopy = { callbacks.onCopyUniversalLink(group) },
                        onShare = { callbacks.onShareUniversalQr(group) },
                    )
                }
            }
        }
    }

    // skipPartiallyExpanded opens the sheet at full height in one step. Any dismissal clears
    // managerGroup, which also turns the card's arrow back down.
    managerGroup?.let { group ->
        ModalBottomSheet(
            onDismissRequest = { managerGroup = null },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
        ) {
            // Edit and delete close the sheet first and then hand the group to a confirmation
            // dialog. The other actions run their callback right away and then close the sheet.
            GroupOptionsSheetContent(
                group = group,
                onEdit = { managerGroup = null; editGroup = group },
                onRefresh = { callbacks.onUpdateGroup(group); managerGroup = null },
                onCopy = { callbacks.onCopyUniversalLink(group); managerGroup = null },
                onExport = { callbacks.onExportClipboard(group); managerGroup = null },
                onShare = { callbacks.onShareUniversalQr(group); managerGroup = null },
                onDelete = { managerGroup = null; deleteGroup = group },
            ) {
                val index = state.groups.indexOf(group)
                MikuSoftCard(shape = RoundedCornerShape(20.dp)) {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(vertical = 8.dp)) {
                        val open = GroupActionLambda(callbacks, group, 0)
                        SheetActionRow(icon = R.drawable.sub_ic_group, title = stringResource(R.string.group_open_nodes)) { managerGroup = null; open() }
                        // Moving keeps the sheet open, so the group can move several places.
                        if (index > 0) {
                            SheetActionRow(icon = R.drawable.sub_ic_up, title = stringResource(R.string.group_move_up), onClick = GroupActionLambda(callbacks, group, 3))
                        }
                        if (index in 0 until state.groups.lastIndex) {
                            SheetActionRow(icon = R.drawable.sub_ic_down, title = stringResource(R.string.group_move_down), onClick = GroupActionLambda(callbacks, group, 4))
                        }
                        SheetActionRow(icon = R.drawable.sub_ic_delete, title = stringResource(R.string.group_clear), destructive = true) {
                            managerGroup = null
                            clearState.value = group
                        }
                    }
                }
                GroupOptionsSheetContent(
                    group = group,
                    onGroupNfcRead = { managerGroup = null; callbacks.onNfcRead(group) },
                    onGroupNfcWrite = { managerGroup = null; callbacks.onNfcWrite(group) },
                    onGroupShareQr = GroupScreenMenuAction(callbacks, group, managerState, 0),
                    onGroupShareNfc = { managerGroup = null; callbacks.onShareNfc(group) },
                    onGroupExportClipboard = GroupScreenMenuAction(callbacks, group, managerState, 2),
                    onGroupExportFile = GroupScreenMenuAction(callbacks, group, managerState, 3),
                )
            }
        }
    }

    if (editorOpen) {
        AlertDialog(
            onDismissRequest = { editorOpen = false },
            confirmButton = {
                Button(
                    onClick = { editorOpen = false; callbacks.onAdd(null, "https://") },
                    colors = ButtonDefaults.buttonColors(containerColor = primary, contentColor = onPrimary),
                ) { Text(stringResource(R.string.sub_add_button)) }
            },
            dismissButton = { TextButton(onClick = { editorOpen = false }) { Text(stringResource(R.string.common_close)) } },
            title = { Text(stringResource(R.string.sub_add_button)) },
            text = { Text(stringResource(R.string.sub_add_manual)) },
        )
    }

    // Confirming clears deleteGroup and then calls onDelete. Tapping outside or the later button
    // only clears it and leaves the group untouched.
    deleteGroup?.let { group ->
        AlertDialog(
            onDismissRequest = { deleteGroup = null },
            title = { Text(group.name) },
            text = { Text(stringResource(R.string.sub_delete)) },
            confirmButton = { TextButton(onClick = { deleteGroup = null; callbacks.onDeleteGroup(group) }) { Text(stringResource(R.string.sub_delete)) } },
            dismissButton = { TextButton(onClick = { deleteGroup = null }) { Text(stringResource(R.string.common_later)) } },
        )
    }

    // Clearing removes the group's profiles but keeps the group; only the error-coloured confirm
    // button does it.
    clearState.value?.let { group ->
        AlertDialog(
            onDismissRequest = { clearState.value = null },
            title = { Text(group.name) },
            text = { Text(stringResource(R.string.group_clear_confirm)) },
            confirmButton = { GroupScreenButtonContent(clearState, group, callbacks, 0) { Text(stringResource(R.string.group_clear)) } },
            dismissButton = { TextButton(onClick = { clearState.value = null }) { Text(stringResource(R.string.common_later)) } },
        )
    }

    if (updateAllDialog.value) {
        AlertDialog(
            onDismissRequest = { updateAllDialog.value = false },
            title = { Text(stringResource(R.string.update_all_subscription)) },
            text = { Text(stringResource(R.string.group_update_all_confirm)) },
            confirmButton = { TextButton(onClick = { updateAllDialog.value = false; callbacks.onUpdateAll() }) { Text(stringResource(R.string.update)) } },
            dismissButton = { TextButton(onClick = { updateAllDialog.value = false }) { Text(stringResource(R.string.common_later)) } },
        )
    }

    // Works like the delete dialog: onEdit runs only from the confirm button, and the title
    // repeats the group's name so the user sees which group is meant.
    editGroup?.let { group ->
        AlertDialog(
            onDismissRequest = { editGroup = null },
            title = { Text(group.name) },
            text = { Text(stringResource(R.string.sub_dialog_edit)) },
            confirmButton = { FilledTonalButton(onClick = { editGroup = null; callbacks.onEditGroup(group) }) { Text(stringResource(R.string.sub_dialog_edit)) } },
            dismissButton = { TextButton(onClick = { editGroup = null }) { Text(stringResource(R.string.common_later)) } },
        )
    }
}

/**
 * One full-width row in a sheet card. The whole row, padding included, is the touch target,
 * because clickable comes before padding in the modifier chain.
 */
@Composable
fun SheetActionRow(
    icon: Int,
    title: String,
    destructive: Boolean = false,
    onClick: () -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Destructive rows draw their own error-tinted circular badge instead of the shared
        // MikuSettingIconBadge, and their title also switches to the error colour.
        if (destructive) {
            Box(
                Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.65f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.error,
                )
            }
        } else {
            MikuSettingIconBadge(icon)
        }
        // Kept to a single line with an ellipsis, so a long localised title cannot make the row
        // taller.
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall,
            color = if (destructive) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * One list entry. expanded only swaps the arrow chip's icon and description; the card lays out the
 * same either way. hasPluginContext gates the edit and copy chips.
 */
@Composable
fun GroupCard(
    ui: GroupItemUi,
    expanded: Boolean,
    hasPluginContext: Boolean,
    onExpand: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onRefresh: () -> Unit,
    onCopy: () -> Unit,
    onShare: () -> Unit,
) {
    // Read from the system configuration's night bit, not from the theme. So a theme forced light
    // or dark on its own does not switch the fixed warning and danger colours.
    val isDarkScreen = (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    val colorScheme = MaterialTheme.colorScheme
    // Line, bubble and bubble text colors for the group's health state
    val healthColors = remember(ui.health, isDarkScreen, colorScheme) {
        // Healthy and Neutral take colours from the current scheme, with the text colour chosen by
        // mikuContrastColor against the bubble. Warning and Danger use fixed colours, one set for
        // dark mode and one for light. The remember keys make a change of theme or mode rebuild
        // the triple.
        when (ui.health) {
            GroupHealth.Healthy -> Triple(
                colorScheme.primary,
                colorScheme.secondaryContainer,
                colorScheme.secondaryContainer.mikuContrastColor(),
            )
            GroupHealth.Warning -> Triple(
                Color(0xFFF59E0B),
                Color(if (isDarkScreen) 0xFF3A2A12 else 0xFFFFF3DC),
                Color(if (isDarkScreen) 0xFFFBBF24 else 0xFFA86400),
            )
            GroupHealth.Danger -> Triple(
                Color(if (isDarkScreen) 0xFFF87171 else 0xFFEF4444),
                Color(if (isDarkScreen) 0xFF3C1919 else 0xFFFEE4E2),
                Color(if (isDarkScreen) 0xFFFCA5A5 else 0xFFB42318),
            )
            GroupHealth.Neutral -> Triple(
                colorScheme.onSurfaceVariant,
                colorScheme.surfaceContainerHigh,
                colorScheme.surfaceContainerHigh.mikuContrastColor(),
            )
        }
    }
    val lineColor = healthColors.first
    val bubbleColor = healthColors.second
    val bubbleTextColor = healthColors.third

    // Fallback badge text. Local groups and subscriptions with no known expiry also show it.
    val nodesLabel = stringResource(R.string.sub_summary_nodes, ui.nodeCount)
    val days = ui.daysLeft
    // Order matters: local groups never show expiry. For example, a subscription with daysLeft 5
    // shows the days-left string with 5, daysLeft 0 or -3 shows expired, and null shows the node
    // count.
    val subLabel = when {
        !ui.isSubscription -> nodesLabel
        days == null -> nodesLabel
        days <= 0 -> stringResource(R.string.sub_expired)
        else -> stringResource(R.string.sub_days_left, days)
    }
    // Status text on the right. A local group shows empty when nodeCount is 0, otherwise the
    // local-group label. A subscription with no nodes shows the empty-subscription label. A
    // subscription whose lastUpdatedSec is zero or negative falls back to the local-group label.
    val statusLabel = if (!ui.isSubscription) {
        if (ui.nodeCount == 0) stringResource(R.string.group_status_empty) else stringResource(R.string.sub_local_group)
    } else if (ui.nodeCount == 0) {
        stringResource(R.string.group_status_empty_subscription)
    } else {
        val lastSync = ui.lastUpdatedSec
        if (lastSync <= 0) {
            stringResource(R.string.sub_local_group)
        } else {
            // Read from the wall clock during composition. The text therefore only advances when
            // the card recomposes for some other reason.
            val nowSec = System.currentTimeMillis() / 1000L
            // Clamped at zero, so a last-sync time ahead of the device clock reads as just now
            // rather than as a negative age.
            val delta = (nowSec - lastSync).coerceAtLeast(0L)
            // Buckets use whole units from integer division. 90s is 1 min, so just now; 600s is 10
            // min ago; 7200s is 2 h ago; 200000s is 2 days ago, because 200000 / 86400 = 2.
            when {
                delta / 60L < 2 -> stringResource(R.string.sub_synced_just_now)
                delta / 60L < 60 -> stringResource(R.string.sub_synced_min_ago, (delta / 60L).toInt())
                delta / 3600L < 24 -> stringResource(R.string.sub_synced_hour_ago, (delta / 3600L).toInt())
                else -> stringResource(R.string.sub_synced_day_ago, (delta / 86400L).toInt())
            }
        }
    }

    // Tapping anywhere on the card opens the options sheet, the same as the arrow chip.
    MikuSoftCard(
        shape = RoundedCornerShape(24.dp),
        onClick = onExpand,
    ) {
        Row {
            // Health-coloured bar, fixed at 3dp by 92dp, down the card's left edge. Its height
            // does not follow the content.
            Box(
                modifier = Modifier
                    .width(3.dp)
                    .height(92.dp)
                    .background(lineColor)
                    .padding(vertical = 10.dp),
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weighted, so the badge side takes the leftover width and the status group on
                    // the right keeps its natural size.
                    Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Row(
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(bubbleColor)
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The icon tells a subscription from a local group. It takes the
                            // health text colour to match the bubble.
                            Icon(
                                painter = painterResource(id = if (ui.isSubscription) R.drawable.sub_ic_subscription else R.drawable.sub_ic_group),
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = bubbleTextColor,
                            )
                            Text(
                                text = subLabel,
                                style = MaterialTheme.typography.labelMedium,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                color = bubbleTextColor,
                            )
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Uses the status label as its content description.
                        Icon(
                            painter = painterResource(id = R.drawable.sub_ic_menu),
                            contentDescription = statusLabel,
                            modifier = Modifier.size(14.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                        )
                        Text(
                            text = statusLabel,
                            style = MaterialTheme.typography.labelMedium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            fontWeight = FontWeight.Medium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                        )
                    }
                }

                Text(
                    text = ui.name,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                // A subscription's quota (used and total, expiry, percent) when its provider sends
                // one, drawn in the card's health colour.
                if (ui.hasQuota) {
                    val expireStr = if (days == null) stringResource(R.string.group_no_expiry) else subLabel
                    GroupQuotaRow(ui, lineColor.value.toLong(), expireStr)()
                }

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Always enabled; it shows whether this group's sheet is open.
                    GroupIconActionChip(
                        iconRes = if (expanded) R.drawable.sub_ic_up else R.drawable.sub_ic_down,
                        contentDescription = stringResource(if (expanded) R.string.sub_collapse else R.string.sub_expand),
                        enabled = true,
                        onClick = onExpand,
                    )
                    // Edit and copy depend only on hasPluginContext, not on the group's kind or
                    // node count.
                    GroupLabelActionChip(
                        label = stringResource(R.string.sub_dialog_edit),
                        enabled = hasPluginContext,
                        onClick = onEdit,
                    )
                    // The spacer pushes refresh, copy, share and delete to the row's end.
                    Spacer(Modifier.weight(1f))
                    // Enabled only for a subscription with at least one node. The tint follows
                    // node count alone, so a local group with nodes shows a primary-tinted icon
                    // that is still dimmed and disabled.
                    GroupIconActionChip(
                        iconRes = R.drawable.sub_ic_refresh,
                        contentDescription = stringResource(R.string.sub_refresh),
                        enabled = ui.isSubscription && ui.nodeCount > 0,
                        tint = if (ui.nodeCount > 0) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                        onClick = onRefresh,
                    )
                    GroupIconActionChip(
                        iconRes = R.drawable.sub_ic_copy,
                        contentDescription = stringResource(R.string.sub_copy),
                        enabled = hasPluginContext,
                        onClick = onCopy,
                    )
                    // Sharing needs at least one node; delete below is always available.
                    GroupIconActionChip(
                        iconRes = R.drawable.sub_ic_share,
                        contentDescription = stringResource(R.string.sub_share),
                        enabled = ui.nodeCount > 0,
                        onClick = onShare,
                    )
                    GroupIconActionChip(
                        iconRes = R.drawable.sub_ic_delete,
                        contentDescription = stringResource(R.string.sub_delete),
                        enabled = true,
                        tint = MaterialTheme.colorScheme.error,
                        onClick = onDelete,
                    )
                }
            }
        }
    }
}

/**
 * Round chip with only an icon. A disabled chip is drawn at 35% opacity and ignores taps, because
 * clickable gets the same enabled flag.
 */
@Composable
fun GroupIconActionChip(
    iconRes: Int,
    contentDescription: String,
    enabled: Boolean,
    rotation: Float = 0f,
    tint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    onClick: () -> Unit,
) {
    // alpha comes before clip and clickable, so the fade covers the chip's background and icon
    // together.
    Surface(
        modifier = Modifier
            .alpha(if (enabled) 1f else 0.35f)
            .clip(CircleShape)
            .clickable(enabled = enabled, onClick = onClick),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // rotation turns only the icon, in degrees, about its centre; 0 leaves it upright.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = contentDescription,
                modifier = Modifier
                    .size(14.dp)
                    .rotate(rotation),
                tint = tint,
            )
        }
    }
}

/**
 * Text chip on primaryContainer. It dims to 45% when disabled, a little less faded than the icon
 * chips' 35%.
 */
@Composable
fun GroupLabelActionChip(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val chipBg = MaterialTheme.colorScheme.primaryContainer
    // Worked out from the background and remembered for each colour. It is passed as the Surface's
    // content colour, which the Text below takes on because it sets no colour of its own.
    val chipContent = remember(chipBg) { chipBg.mikuContrastColor() }
    Surface(
        modifier = Modifier
            .alpha(if (enabled) 1f else 0.45f)
            .clip(CircleShape)
            .clickable(enabled = enabled, onClick = onClick),
        shape = CircleShape,
        color = chipBg,
        contentColor = chipContent,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = label,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Sheet body: the group name, then action rows grouped into cards. Edit and refresh appear only
 * for subscriptions; copy, export, share and delete appear for every group.
 */
@Composable
fun GroupOptionsSheetContent(
    group: GroupItemUi,
    onEdit: () -> Unit,
    onRefresh: () -> Unit,
    onCopy: () -> Unit,
    onExport: () -> Unit,
    onShare: () -> Unit,
    onDelete: () -> Unit,
    more: @Composable ColumnScope.() -> Unit = {},
) {
    // navigationBarsPadding keeps the last row above the system navigation bar. The rows scroll
    // when they are taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding()
            .padding(start = 16.dp, end = 16.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = group.name,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(horizontal = 4.dp),
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )

        // Shown for every subscription whatever its node count. So refresh can be reached here
        // even when the card's refresh chip is disabled for an empty subscription.
        if (group.isSubscription) {
            MikuSoftCard(shape = RoundedCornerShape(20.dp)) {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(vertical = 8.dp)) {
                    SheetActionRow(icon = R.drawable.sub_ic_dialog_edit, title = stringResource(R.string.sub_dialog_edit), destructive = false, onClick = onEdit)
                    SheetActionRow(icon = R.drawable.sub_ic_refresh, title = stringResource(R.string.sub_refresh), destructive = false, onClick = onRefresh)
                }
            }
        }

        MikuSoftCard(shape = RoundedCornerShape(20.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(vertical = 8.dp)) {
                SheetActionRow(icon = R.drawable.sub_ic_copy, title = stringResource(R.string.sub_copy), destructive = false, onClick = onCopy)
                SheetActionRow(icon = R.drawable.sub_ic_export, title = stringResource(R.string.sub_export), destructive = false, onClick = onExport)
            }
        }

        MikuSoftCard(shape = RoundedCornerShape(20.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(vertical = 8.dp)) {
                SheetActionRow(icon = R.drawable.sub_ic_share, title = stringResource(R.string.sub_share), destructive = false, onClick = onShare)
                // The only destructive row. Its click is the sheet's onDelete, which in
                // GroupScreen opens the delete confirmation rather than deleting at once.
                SheetActionRow(icon = R.drawable.sub_ic_delete, title = stringResource(R.string.sub_delete), destructive = true, onClick = onDelete)
            }
        }

        more()
    }
}

/**
 * The sheet's share part: the group as a QR code or on an NFC tag, its profiles' links on the
 * clipboard, in a file or on an NFC tag, and an NFC tag's links read into the group. Sharing by
 * NFC writes the subscription link, so it shows only for a group that has one.
 */
@Composable
fun GroupOptionsSheetContent(
    group: GroupItemUi,
    onGroupNfcRead: () -> Unit,
    onGroupNfcWrite: () -> Unit,
    onGroupShareQr: () -> Unit,
    onGroupShareNfc: () -> Unit,
    onGroupExportClipboard: () -> Unit,
    onGroupExportFile: () -> Unit,
) {
    MikuSoftCard(shape = RoundedCornerShape(20.dp)) {
        GroupSheetColumnContent(onGroupShareQr, onGroupExportClipboard).invoke(this)
        if (group.universalLink.isNotEmpty()) {
            SheetActionRow(icon = R.drawable.ic_baseline_nfc_24, title = stringResource(R.string.group_share_nfc), onClick = onGroupShareNfc)
        }
    }
    MikuSoftCard(shape = RoundedCornerShape(20.dp)) {
        SheetActionRow(icon = R.drawable.ic_file_file_upload, title = stringResource(R.string.action_export_file), onClick = onGroupExportFile)
        SheetActionRow(icon = R.drawable.ic_baseline_nfc_24, title = stringResource(R.string.group_nfc_write), onClick = onGroupNfcWrite)
        SheetActionRow(icon = R.drawable.ic_baseline_nfc_24, title = stringResource(R.string.group_nfc_read), onClick = onGroupNfcRead)
    }
}

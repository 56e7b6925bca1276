/*
 * Composables for the routing rules screen and the assets screen, plus small rule widgets. Each
 * screen stacks a hero header over a rounded sheet that is shifted up to overlap it, then draws
 * its dialogs after the Column. Data comes in only through the UiState objects, and user actions
 * go out through lambdas or RouteScreenCallbacks. The only state the screens change themselves is
 * the local holders that decide which dialog is open. RuleActionIconChip, RuleActionPill and
 * RuleCard are reusable pieces that take colours and click handlers from the caller.
 */
package top.eldevio.mikubox.ui.page.route

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.nekohasekai.sagernet.database.RuleEntity
import top.eldevio.mikubox.ui.component.LocalMikuBottomDockDp
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.eldevio.mikubox.ui.component.MikuSoftPanelHero
import top.eldevio.mikubox.ui.page.about.LicenseSectionOrTappableCard
import top.eldevio.mikubox.ui.theme.mikuContrastColor
import top.uwu.mikubox.R

/**
 * The back arrow calls onBack, Add calls onAdd and Refresh calls onManage. An error dialog appears
 * whenever state.errorMessage is non-null, so clearing it is up to the owner of AssetsUiState.
 */
@Composable
fun AssetsScreen(
    state: AssetsUiState,
    onBack: () -> Unit,
    onManage: () -> Unit,
    onAdd: () -> Unit,
    onSelect: (String) -> Unit,
    onRename: (String) -> Unit,
    onSave: () -> Unit,
    onDismissError: () -> Unit,
) {
    val scheme = MaterialTheme.colorScheme
    // The contrast colour is computed again only when the primary colour changes, and it is used
    // as the content colour of the error dialog's OK button.
    val contrastColor = remember(scheme.primary) { scheme.primary.mikuContrastColor() }
    // This holds the name in the open rename dialog (first the tapped asset's, then as typed), and
    // null means no dialog. Plain remember does not keep it when the activity is recreated.
    val menuAsset = remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(scheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        MikuSoftPanelHero(
            title = stringResource(top.uwu.mikubox.R.string.route_assets),
            onBack = onBack,
            navigationIcon = top.uwu.mikubox.R.drawable.baseline_arrow_back_24,
            overline = stringResource(top.uwu.mikubox.R.string.menu_route),
            summary = stringResource(top.uwu.mikubox.R.string.route_manage_assets),
            actions = {
                IconButton(onClick = onAdd) {
                    Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.route_asset_import))
                }
                IconButton(onClick = onManage) {
                    Icon(Icons.Filled.Refresh, contentDescription = stringResource(R.string.route_assets_update))
                }
            },
        ) {
        }

        // weight(1f) gives the sheet all the height left after the header. The -20dp offset moves
        // only where it is drawn, so its rounded top corners overlap the bottom of the hero while
        // the measured layout stays the same.
        Surface(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .offset(y = (-20).dp),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = scheme.background,
        ) {
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                state.statusMessage?.let { message ->
                    item { Text(message, color = scheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium) }
                }
                // Tapping an asset selects it and opens the rename dialog on its name.
                items(state.assets, key = { it.fileName }) { asset ->
                    AssetCard(asset) {
                        onSelect(asset.fileName)
                        menuAsset.value = asset.fileName
                    }
                }
            }
        }
    }

    // OK passes the name in the dialog to onRename, asks for it to be saved and closes the dialog.
    // Cancel and tapping outside only close it, with no callback.
    menuAsset.value?.let { asset ->
        androidx.compose.material3.AlertDialog(
            onDismissRequest = { menuAsset.value = null },
            confirmButton = {
                TextButton(onClick = {
                    onRename(asset)
                    onSave()
                    menuAsset.value = null
                }) {
                    Text(stringResource(top.uwu.mikubox.R.string.common_ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { menuAsset.value = null }) {
                    Text(stringResource(top.uwu.mikubox.R.string.common_cancel))
                }
            },
            title = { Text(asset) },
            text = {
                OutlinedTextField(
                    value = asset,
                    onValueChange = { menuAsset.value = it },
                    label = { Text(stringResource(R.string.route_asset_new_name)) },
                    singleLine = true,
                )
            },
        )
    }

    // Both tapping outside and OK call onDismissError. The dialog has no local flag, so it stays
    // on screen until the caller sets errorMessage to null.
    state.errorMessage?.let { message ->
        androidx.compose.material3.AlertDialog(
            onDismissRequest = onDismissError,
            title = { Text(stringResource(android.R.string.dialog_alert_title)) },
            text = { Text(message) },
            confirmButton = {
                Button(
                    onClick = onDismissError,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = scheme.primary,
                        contentColor = contrastColor,
                    ),
                ) {
                    androidx.compose.material3.Text(
                        text = stringResource(top.uwu.mikubox.R.string.common_ok),
                    )
                }
            },
        )
    }
}

/**
 * One asset file in the tappable 18dp card: its name, its version on this device, and a spinner
 * while it updates. Tapping calls [onClick].
 */
@Composable
private fun AssetCard(asset: AssetItemUi, onClick: () -> Unit) {
    LicenseSectionOrTappableCard(onClick) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(asset.fileName, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                Text(
                    asset.localVersion,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            if (asset.isUpdating) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
            if (!asset.isBuiltIn) Text(stringResource(R.string.route_asset_imported), style = MaterialTheme.typography.labelSmall)
        }
    }()
}

/**
 * This is a card with 22dp corners that sends taps to onClick.
 */
@Composable
fun RouteDocsBanner(onClick: () -> Unit) {
    MikuSoftCard(Modifier.fillMaxWidth(), shape = RoundedCornerShape(22.dp), onClick = onClick) {
        Text(
            stringResource(R.string.route_docs),
            Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall,
        )
    }
}

@Composable
fun RouteScreen(
    state: RouteUiState,
    callbacks: RouteScreenCallbacks,
) {
    val rules = state.rules
    // pendingClear uses rememberSaveable, so an open clear-confirmation dialog survives
    // recreation. pendingRuleDelete uses plain remember, so an open rule dialog is dropped on
    // recreation.
    val pendingClear = rememberSaveable { mutableStateOf(false) }
    val pendingRuleDelete = remember { mutableStateOf<RuleItemUi?>(null) }
    val bottomDock = LocalMikuBottomDockDp.current

    // Keyed on rules, this count is redone only when the list no longer equals the previous one.
    // For example, three rules with two enabled give 2.
    val enabledCount = remember(rules) {
        rules.count { it.enabled }
    }
    val scheme = MaterialTheme.colorScheme

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(scheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        MikuSoftPanelHero(
            title = stringResource(R.string.menu_route),
            onBack = callbacks.onOpenMenu,
            overline = stringResource(R.string.app_name),
            summary = stringResource(R.string.cag_route),
            actions = { palette ->
                // The counter pill shows how many of the rules are enabled.
                RouteHeroPills(enabledCount, state, callbacks).invoke(this, palette)
                IconButton(onClick = callbacks.onCreateRoute) {
                    Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.route_create))
                }
                IconButton(onClick = { pendingClear.value = true }) {
                    Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.route_clear_title))
                }
            },
        ) {
        }

        Surface(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .offset(y = (-20).dp),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = scheme.background,
        ) {
            // The bottom padding keeps the last card clear of MainActivity's bottom dock.
            LazyColumn(
                modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, bottomDock + 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item(key = "docs") { RouteDocsBanner(callbacks.onOpenDocs) }
                // Move bounds use position only: the first rule cannot move up, the last not down.
                itemsIndexed(rules, key = { _, rule -> rule.id }) { index, rule ->
                    RuleCard(
                        ui = rule,
                        canMoveUp = index > 0,
                        canMoveDown = index < rules.lastIndex,
                        // Tapping the card opens the rule editor, as the Edit pill does.
                        onOpen = { callbacks.onEditRule(it.id) },
                        onEdit = RouteScreenRuleAction(callbacks, rule, 0),
                        // Deleting asks first, in the rule dialog below.
                        onDelete = { pendingRuleDelete.value = rule },
                        onMoveUp = RouteScreenRuleAction(callbacks, rule, 1),
                        onMoveDown = RouteScreenRuleAction(callbacks, rule, 2),
                        onCheckedChange = { callbacks.onToggleRule(rule.id, it) },
                    )
                }
            }
        }
    }

    // Only the confirm button reaches the callbacks: it calls onResetRules and then hides the
    // dialog. Cancel and tapping outside just reset the flag.
    if (pendingClear.value) {
        AlertDialog(
            onDismissRequest = { pendingClear.value = false },
            confirmButton = {
                TextButton(onClick = {
                    callbacks.onResetRules()
                    pendingClear.value = false
                }) {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.common_clear),
                        color = scheme.primary,
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingClear.value = false }) {
                    Text(stringResource(R.string.common_cancel))
                }
            },
            title = { Text(stringResource(R.string.route_clear_title)) },
            text = { Text(stringResource(R.string.route_clear_message)) },
        )
    }

    // The confirm button hands the captured rule's id to callbacks.onDeleteRule before closing. Any
    // other way of closing removes nothing.
    pendingRuleDelete.value?.let { ui ->
        AlertDialog(
            onDismissRequest = { pendingRuleDelete.value = null },
            confirmButton = {
                TextButton(onClick = {
                    callbacks.onDeleteRule(ui.id)
                    pendingRuleDelete.value = null
                }) {
                    Text(stringResource(R.string.delete))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingRuleDelete.value = null }) {
                    Text(stringResource(R.string.common_cancel))
                }
            },
            title = { Text(ui.name) },
            text = {},
        )
    }
}

/**
 * When enabled is false, the chip is drawn at 35% opacity and clickable ignores taps. The colour
 * defaults are read from the current theme at the call site.
 */
@Composable
fun RuleActionIconChip(
    iconRes: Int,
    label: String,
    enabled: Boolean,
    verticalOffsetDp: Float = 0f,
    tint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    background: Color = MaterialTheme.colorScheme.surfaceContainerHigh,
    onClick: () -> Unit,
) {
    // clip comes before clickable, so the touch area and ripple stay inside the circle.
    // verticalOffsetDp moves only the icon and not the chip.
    Surface(
        modifier = Modifier
            .alpha(if (enabled) 1f else 0.35f)
            .clip(CircleShape)
            .clickable(enabled = enabled, onClick = onClick),
        shape = CircleShape,
        color = background,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = label,
            tint = tint,
            modifier = Modifier.offset(y = verticalOffsetDp.dp),
        )
    }
}

/**
 * The pill supplies contentColor to its content, but the label is given textColor directly, and
 * that explicit colour wins for the text.
 */
@Composable
fun RuleActionPill(
    label: String,
    textColor: Color,
    background: Color,
    contentColor: Color,
    onClick: () -> Unit,
) {
    Surface(
        modifier = Modifier
            .clip(CircleShape)
            .clickable(onClick = onClick),
        shape = CircleShape,
        color = background,
        contentColor = contentColor,
    ) {
        Text(text = label, color = textColor)
    }
}

/**
 * One rule as RuleCardContent lays it out: name, outbound tag, summary and enable switch, then
 * the move, edit and delete controls. Tapping the card calls onOpen with the same RuleItemUi it was
 * given. The move-up chip responds when [canMoveUp] is true and the move-down chip when
 * [canMoveDown] is; a chip whose flag is false is dimmed. [onCheckedChange] gets the switch's new
 * value; without it the switch only shows whether the rule is on.
 */
@Composable
fun RuleCard(
    ui: RuleItemUi,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    onOpen: (RuleItemUi) -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onCheckedChange: ((Boolean) -> Unit)? = null,
) {
    val scheme = MaterialTheme.colorScheme
    // Accent colour pair picked by the rule's outbound code
    val (accent, accentContent) = remember(ui.outboundCode, scheme) {
        when (ui.outboundCode) {
            RuleEntity.OUTBOUND_PROXY -> scheme.primary to scheme.primary.mikuContrastColor()
            RuleEntity.OUTBOUND_DIRECT -> scheme.secondaryContainer to scheme.secondaryContainer.mikuContrastColor()
            RuleEntity.OUTBOUND_BLOCK -> scheme.errorContainer to scheme.errorContainer.mikuContrastColor()
            else -> scheme.tertiaryContainer to scheme.tertiaryContainer.mikuContrastColor()
        }
    }
    // The card uses the same 22dp corner radius as RouteDocsBanner, so the two look the same in
    // the list.
    MikuSoftCard(
        shape = RoundedCornerShape(22.dp),
        onClick = { onOpen(ui) },
        content = RuleCardContent(
            ui, onCheckedChange, accent, accentContent, canMoveUp, onMoveUp, canMoveDown, onMoveDown, onEdit, onDelete,
        ).content,
    )
}

/*
 * Renders a two-page settings screen in Jetpack Compose, together with the dialogs that edit each
 * value. SettingsScreen collects a SettingsUiState from the view model and builds grouped rows
 * from SettingsClickRow, SettingsSwitchRow and SettingsSliderRow. Every change goes back out
 * through SettingsScreenCallbacks; this code never writes a setting itself. A row tap only stores
 * an ActiveSettingDialog in local state, and one when-block after the list turns that state into
 * the matching Miku dialog. Every dismiss path clears that state again. fromDataStore builds a
 * state snapshot by reading DataStore field by field, and labelFor turns stored values into the
 * labels the rows display.
 */
package top.eldevio.mikubox.ui.page.settings

import android.os.Build

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import top.eldevio.mikubox.ui.page.group.GroupScreenSection
import kotlin.math.roundToInt

import com.dorratix.widget.BannerSettingsCharacterImageView

import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.utils.Theme

import top.eldevio.mikubox.ui.component.LocalMikuBottomDockDp
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.eldevio.mikubox.ui.component.MikuSegmentedTabs
import top.eldevio.mikubox.ui.component.MikuSoftPanelHero
import top.eldevio.mikubox.ui.theme.LocalMikuExtendedColors
import top.eldevio.mikubox.ui.theme.mikuContrastColor
import top.uwu.mikubox.R

/**
 * Two round chips side by side, each holding a small rounded rectangle filled with the theme's
 * primary or secondary color and edged with outlineVariant. A tap on either chip passes
 * SettingsTab.AUTHOR_GITHUB_USER_URL to onOpenLink. The caller decides how the link is opened, so
 * this composable needs no context or URI handler of its own.
 */
@Composable fun AuthorLinkChipsRow(onOpenLink: (String) -> Unit) {
    val authorPrimary = MaterialTheme.colorScheme.primaryContainer
    // The contrast color is remembered with the container color as its key. mikuContrastColor
    // therefore runs again only when primaryContainer changes, such as on a theme switch, and not
    // on every recomposition of the row.
    val authorPrimaryContent = remember(authorPrimary) { authorPrimary.mikuContrastColor() }
    val authorSecondary = MaterialTheme.colorScheme.secondaryContainer
    // Same caching as the primary chip, keyed on secondaryContainer, so each chip's content color
    // follows its own container color.
    val authorSecondaryContent = remember(authorSecondary) { authorSecondary.mikuContrastColor() }
    // spacedBy puts a fixed 8 dp gap between the chips, and CenterVertically keeps them level when
    // the row is taller than a chip.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // clip comes before clickable in the chain, so the press ripple is drawn inside the circle
        // and not in the square bounds of the Surface.
        Surface(
            modifier = Modifier
                .clip(CircleShape)
                .clickable { onOpenLink(SettingsTab.AUTHOR_GITHUB_USER_URL) },
            shape = CircleShape,
            color = authorPrimary,
            contentColor = authorPrimaryContent,
        ) {
            // The inner box has no content; its fixed 30 by 22 dp size is what gives the chip its
            // size. Background and border use the same 8 dp corner shape, so the outline follows
            // the edge of the fill exactly.
            Box(
                modifier = Modifier
                    .size(width = 30.dp, height = 22.dp)
                    .background(
                        color = MaterialTheme.colorScheme.primary,
                        shape = RoundedCornerShape(8.dp),
                    )
                    .border(
                        width = 1.5.dp,
                        color = MaterialTheme.colorScheme.outlineVariant,
                        shape = RoundedCornerShape(8.dp),
                    ),
            )
        }
        // The second chip repeats the first with the secondary palette: secondaryContainer for the
        // chip and secondary for the inner fill. Its tap passes the same link constant to
        // onOpenLink.
        Surface(
            modifier = Modifier
                .clip(CircleShape)
                .clickable { onOpenLink(SettingsTab.AUTHOR_GITHUB_USER_URL) },
            shape = CircleShape,
            color = authorSecondary,
            contentColor = authorSecondaryContent,
        ) {
            Box(
                modifier = Modifier
                    .size(width = 30.dp, height = 22.dp)
                    .background(
                        color = MaterialTheme.colorScheme.secondary,
                        shape = RoundedCornerShape(8.dp),
                    )
                    .border(
                        width = 1.5.dp,
                        color = MaterialTheme.colorScheme.outlineVariant,
                        shape = RoundedCornerShape(8.dp),
                    ),
            )
        }
    }
}

/**
 * Shows every color in the material_colors resource as a round swatch. A swatch's position in that
 * array is the number reported through onSelect, so reordering the array changes which stored
 * value each color stands for. A tap reports that index and closes the dialog in one gesture. The
 * only other ways out are the close button or a dismiss request from outside the dialog.
 */
@Composable fun MikuColorPickerDialog(title: String, selectedValue: Int, onSelect: (Int) -> Unit, onDismiss: () -> Unit) {
        val context = LocalContext.current
        // The color array is read from resources once per context and kept across recompositions,
        // so scrolling the grid does not reread it.
        val colors = remember(context) {
            context.resources.getIntArray(R.array.material_colors)
        }
        // confirmButton is an empty lambda: a swatch tap is itself the confirmation, so only the
        // close button is shown at the bottom.
        AlertDialog(
            onDismissRequest = onDismiss,
            shape = RoundedCornerShape(28.dp),
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
            title = { Text(title) },
            text = {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(vertical = 8.dp),
                ) {
                    // Four swatches per row; each entry keeps its index as the theme id
                    val indexedColors = colors.mapIndexed { index, color -> index to color }.chunked(4)
                    // Each lazy item is one row of up to four (index, color) pairs. For example,
                    // ten colors give rows of 4, 4 and 2, and only the rows on screen are
                    // composed.
                    items(indexedColors) { rowColors ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 8.dp, vertical = 6.dp),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                        ) {
                            // Destructuring keeps each color's original array index, so later rows
                            // still report absolute positions. For example, the first swatch of
                            // the second row reports 4, not 0.
                            rowColors.forEach { (index, color) ->
                                Box(
                                    modifier = Modifier
                                        .size(54.dp)
                                        .clip(CircleShape)
                                        .background(Color(color))
                                        .clickable {
                                            // onSelect runs before onDismiss, so the caller gets
                                            // the choice while this dialog is still the active
                                            // one, and the state is cleared only afterwards.
                                            onSelect(index)
                                            onDismiss()
                                        },
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // The check mark appears where the index equals selectedValue.
                                    // If the stored value falls outside the array's range, no
                                    // swatch is marked and the grid still works.
                                    if (index == selectedValue) {
                                        Icon(
                                            painter = painterResource(R.drawable.uwu_check),
                                            contentDescription = null,
                                            modifier = Modifier.size(18.dp),
                                            tint = Color.White,
                                        )
                                    }
                                }
                            }
                            // A short last row is padded with spacers of the same 54 dp size, so
                            // under SpaceEvenly its swatches line up with the columns above. For
                            // example, a row of two gets two spacers; a full row gets repeat(0)
                            // and adds nothing.
                            repeat(4 - rowColors.size) { Spacer(modifier = Modifier.size(54.dp)) }
                        }
                    }
                }
            },
            confirmButton = {},
            dismissButton = {FilledTonalButton(onClick = onDismiss) {Text(stringResource(R.string.close))}},
        )
    }

/**
 * A generic confirm dialog. Its confirm button calls onDismiss first and onConfirm second. In
 * SettingsScreen, onDismiss clears activeDialog, so if onConfirm sets a new dialog, that later
 * write is the one that stays and is not wiped by the dismiss.
 */
@Composable fun MikuConfirmDialog(title: String, message: String, confirmText: String, dismissText: String?, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // A tap outside the dialog or the back gesture goes to onDismiss only; onConfirm is never
    // called on that path.
    AlertDialog(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(28.dp),
        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = {
            FilledTonalButton(
                onClick = {
                    onDismiss()
                    onConfirm()
                },
            ) {
                Text(confirmText)
            }
        },
        dismissButton = {
            if (dismissText != null) {
                // When dismissText is null, no dismiss button is drawn. The dialog can then be
                // left only by confirming or by a dismiss request from outside.
                FilledTonalButton(
                    onClick = onDismiss) {
                    Text(dismissText)
                }
            }
        },
    )
}

/**
 * Edits a display density override as free text. The field starts from the stored override when it
 * is positive and from the device's densityDpi otherwise. For example, dpiValue 0 on a 440 dpi
 * screen pre-fills "440". Apply hands the parsed number to onApplyDpi; Reset calls onResetDpi with
 * no value.
 */
@Composable fun MikuDpiDialog(dpiValue: Int, actualDensityDpi: Int, onApplyDpi: (Int) -> Unit, onResetDpi: () -> Unit, onDismiss: () -> Unit) {
        // Zero or a negative stored value means no override is in effect, so the real density is
        // shown instead of the stored number.
        val base = if (dpiValue > 0) dpiValue else actualDensityDpi
        // The text is keyed on base, so if the starting value changes while the dialog is open,
        // the typed text is thrown away and reset. Because this is plain remember, the text also
        // resets whenever the dialog leaves composition.
        var tempDpi by remember(base) { mutableStateOf(base.toString()) }
        // The title and the field label use the same string, so the dialog reads as a single-field
        // editor.
        AlertDialog(
            onDismissRequest = onDismiss,
            shape = RoundedCornerShape(28.dp),
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
            title = { Text(stringResource(R.string.uwu_dpi_setting)) },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The number keyboard is only a hint to the input method. Pasted or typed text
                    // can still contain other characters; only the apply handler parses it.
                    OutlinedTextField(
                        modifier = Modifier.fillMaxWidth(),
                        value = tempDpi,
                        onValueChange = { tempDpi = it },
                        label = { Text(stringResource(R.string.uwu_dpi_setting)) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                    )
                }
            },
            confirmButton = {
                FilledTonalButton(
                    onClick = {
                        tempDpi.toIntOrNull()?.let { value ->
                            onApplyDpi(value)
                            // Apply is enabled for any non-blank text, but onApplyDpi and
                            // onDismiss run only inside let. Text such as "44o" reports nothing
                            // and leaves the dialog open so it can be corrected.
                            onDismiss()
                        }
                    },
                    enabled = tempDpi.isNotBlank(),
                ) {
                    Text(stringResource(R.string.apply))
                }
            },
            dismissButton = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Reset does not parse the field at all. It hands control to onResetDpi and
                    // then closes, whatever the text currently holds.
                    TextButton(
                        onClick = {
                            onResetDpi()
                            onDismiss()
                        },
                    ) {
                        Text(stringResource(R.string.reset))
                    }
                    // Close only dismisses, so edits in the field are dropped and the stored
                    // override stays unchanged.
                    FilledTonalButton(
                        onClick = onDismiss) {
                        Text(stringResource(R.string.close))
                    }
                }
            },
        )
    }

/**
 * A card that puts a maintainer row, which takes the width left over, beside the author link chips
 * at the end. No link is opened here: taps are passed up through onOpenLink, the same function
 * AuthorLinkChipsRow receives.
 */
@Composable fun MikuMaintainerCard(onOpenLink: (String) -> Unit) {
        // The arguments are, in order, modifier, container color, border color at 25% of primary,
        // and corner radius, matching the order the other MikuSoftCard calls in this screen use.
        MikuSoftCard(
            Modifier.fillMaxWidth(),
            LocalMikuExtendedColors.current.softPanel,
            MaterialTheme.colorScheme.primary.copy(alpha = 0.25f),
            20.dp,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) on the wrapper lets the list row shrink to the width the chips leave,
                // while the chips keep their natural size at the end.
                Box(modifier = Modifier.weight(1f)) {
                    // The icon slot is an empty 42 dp circle in surfaceContainerHighest. The
                    // rectangle background is cut to a circle by the clip that comes before it.
                    SettingsListRow(
                        modifier = Modifier,
                        icon = {
                            Box(
                                modifier = Modifier
                                    .size(42.dp)
                                    .clip(CircleShape)
                                    .background(
                                        color = MaterialTheme.colorScheme.surfaceContainerHighest,
                                        shape = RectangleShape,
                                    ),
                                contentAlignment = Alignment.Center,
                            ) {}
                        },
                        title = "UwU Maintainer",
                        subtitle = stringResource(R.string.uwu_maintainer),
                    )
                }
                AuthorLinkChipsRow(
                    onOpenLink = onOpenLink,
                )
            }
        }
    }

/**
 * Lets the user type an MTU or pick one from a dropdown anchored to the same text field. Picking
 * from the menu only fills the field. Nothing is reported until OK, which hands the parsed number
 * to onSetMtu and closes the dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable fun MikuMtuDialog(currentMtu: Int, onSetMtu: (Int) -> Unit, onDismiss: () -> Unit) {
        val context = LocalContext.current
        val mtuOptions = remember(context) {
            // Entries of mtu_select that do not parse as integers are dropped by mapNotNull, so
            // the menu lists only numeric presets. The list is built once per context.
            context.resources.getStringArray(R.array.mtu_select).mapNotNull { item ->
                item.toIntOrNull()
            }
        }
        // The text starts from the current MTU and is rebuilt if currentMtu changes while the
        // dialog is shown.
        var customMtu by remember(currentMtu) { mutableStateOf(currentMtu.toString()) }
        // The menu's open flag is kept apart from the text, so opening or closing the menu never
        // changes what was typed.
        var showAllMtu by remember { mutableStateOf(false) }
        // Nothing in the body reads uiState. The dialog depends only on its three parameters,
        // which keeps it usable from other screens.
        AlertDialog(
            onDismissRequest = onDismiss,
            shape = RoundedCornerShape(28.dp),
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
            title = { Text(stringResource(R.string.mtu)) },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // onExpandedChange flips the flag instead of taking the value it is given, so
                    // each tap on the anchor toggles the menu open or shut.
                    ExposedDropdownMenuBox(
                        expanded = showAllMtu,
                        onExpandedChange = { showAllMtu = !showAllMtu },
                    ) {
                        // The PrimaryEditable anchor type keeps the field typeable while it also
                        // serves as the anchor and toggle for the menu.
                        OutlinedTextField(
                            value = customMtu,
                            onValueChange = { customMtu = it },
                            label = { Text(stringResource(R.string.mtu)) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .menuAnchor(MenuAnchorType.PrimaryEditable),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number
                            ),
                            singleLine = true,
                            trailingIcon = {
                                ExposedDropdownMenuDefaults.TrailingIcon(expanded = showAllMtu)
                            },
                        )
                        // The menu width is held between 160 and 300 dp. onDismissRequest only
                        // closes the menu, leaving the field as it was.
                        ExposedDropdownMenu(
                            modifier = Modifier.widthIn(min = 160.dp, max = 300.dp),
                            expanded = showAllMtu,
                            onDismissRequest = { showAllMtu = false },
                        ) {
                            // Each preset writes its decimal text into the field and closes the
                            // menu. The user can still edit that text before pressing OK.
                            mtuOptions.forEach { item ->
                                DropdownMenuItem(
                                    text = { Text(item.toString()) },
                                    onClick = {
                                        customMtu = item.toString()
                                        showAllMtu = false
                                    },
                                )
                            }
                            // The last entry restores MikuBoxExtConfig.TUN_MTU. Its label uses the
                            // same custom_config_default format as the hint under the field, so
                            // both show the same default number.
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        stringResource(
                                            R.string.custom_config_default,
                                            MikuBoxExtConfig.TUN_MTU,
                                        )
                                    )
                                },
                                onClick = {
                                    customMtu = MikuBoxExtConfig.TUN_MTU.toString()
                                    showAllMtu = false
                                },
                            )
                        }
                    }
                    Text(
                        stringResource(R.string.mtu_message),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // This line shows the default MTU under the field all the time, so it stays
                    // visible while the menu is closed.
                    Text(
                        stringResource(R.string.custom_config_default, MikuBoxExtConfig.TUN_MTU),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            },
            confirmButton = {
                FilledTonalButton(
                    onClick = {
                        customMtu.toIntOrNull()?.let { value ->
                            onSetMtu(value)
                            // OK is enabled only while the text parses, so whenever the button can
                            // be pressed, let runs; the value is handed over first and then the
                            // dialog closes.
                            onDismiss()
                        }
                    },
                    enabled = customMtu.toIntOrNull() != null,
                ) {
                    Text(stringResource(R.string.ok))
                }
            },
            dismissButton = {TextButton(onClick = onDismiss) {Text(stringResource(R.string.close))}},
        )
    }

/**
 * Header used on both pages. activeTab 0 selects the settings title, badge and summary; any other
 * value selects the Miku UI set. The artwork is state.bannerCharacterRes, and tapping it calls
 * onToggleBanner. The menu button calls onOpenMenu, and the two page tabs under the text report
 * the chosen page through onSelectTab.
 */
@Composable fun MikuSettingsHero(
    state: SettingsUiState,
    activeTab: Int,
    onToggleBanner: () -> Unit,
    onOpenMenu: () -> Unit,
    onSelectTab: (Int) -> Unit,
) {
        // Three parallel ifs on the same tab test pick title, badge and summary together. A third
        // page would need all three to be extended, or it would fall into the else set.
        val title = if (activeTab == 0) {
            stringResource(R.string.settings)
        } else {
            stringResource(R.string.uwu_miku_ui)
        }
        val badge = if (activeTab == 0) {
            stringResource(R.string.uwu_banner_settings_title)
        } else {
            stringResource(R.string.uwu_banner_theme_title)
        }
        val summary = if (activeTab == 0) {
            stringResource(R.string.uwu_banner_settings_summary)
        } else {
            stringResource(R.string.uwu_miku_ui_summary)
        }
        // trailingContent is an empty lambda, so the hero shows no trailing widget next to its
        // text.
        MikuSoftPanelHero(
            title = title,
            onBack = onOpenMenu,
            onArtworkClick = onToggleBanner,
            overline = badge,
            summary = summary,
            artworkRes = state.bannerCharacterRes,
            content = {
                Spacer(modifier = Modifier.height(12.dp))
                MikuSegmentedTabs(
                    tabs = listOf(stringResource(R.string.settings), stringResource(R.string.uwu_miku_ui)),
                    selectedIndex = activeTab,
                    onSelected = onSelectTab,
                )
            },
            trailing = {},
        )
    }

/**
 * Lists options as rows and highlights the one whose value equals selectedValue. The comparison is
 * on the value string, not on the label. Picking a row calls onSelect with that value and then
 * closes. An optional extra action button can sit beside the close button.
 */
@Composable fun MikuSingleChoiceDialog(title: String, options: List<ChoiceOption>, selectedValue: String, subtitle: String?, extraActionLabel: String?, onExtraAction: () -> Unit, onSelect: (String) -> Unit, onDismiss: () -> Unit) {
        // The dialog has no OK step: selection is immediate, so cancelling is only possible
        // through close or a dismiss from outside before any row is tapped.
        AlertDialog(
            onDismissRequest = onDismiss,
            shape = RoundedCornerShape(28.dp),
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
            title = {
                Column {
                    Text(title)
                    // The subtitle line appears only for non-blank text, so callers can pass null
                    // or an empty string to leave it out.
                    if (!subtitle.isNullOrBlank()) {
                        Text(
                            subtitle,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            },
            text = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 360.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Options sit in a scrolling Column capped at 360 dp, not in a lazy list, so
                    // every option is composed at once. Long lists scroll inside the dialog
                    // instead of stretching it.
                    options.forEach { option ->
                        ListItem(
                            modifier = Modifier
                                .clip(RoundedCornerShape(16.dp))
                                .clickable {
                                    // onSelect runs before onDismiss, so the callback sees the
                                    // dialog still open, and the dialog state is cleared
                                    // afterwards.
                                    onSelect(option.value)
                                    onDismiss()
                                },
                            colors = ListItemDefaults.colors(
                                containerColor = if (option.value == selectedValue) {
                                    // The selected row uses primaryContainer with
                                    // onPrimaryContainer text. When no option matches
                                    // selectedValue, every row uses the plain colors and nothing
                                    // looks chosen.
                                    MaterialTheme.colorScheme.primaryContainer
                                } else {
                                    MaterialTheme.colorScheme.surfaceContainerHigh
                                },
                                headlineColor = if (option.value == selectedValue) {
                                    MaterialTheme.colorScheme.onPrimaryContainer
                                } else {
                                    MaterialTheme.colorScheme.onSurface
                                },
                            ),
                            headlineContent = { Text(option.label) },
                            trailingContent = {},
                        )
                    }
                }
            },
            confirmButton = { if (extraActionLabel != null) {
                // The extra action button exists only when extraActionLabel is non-null. It closes
                // the dialog before onExtraAction runs, so that action can open another dialog
                // without that dialog being cleared.
                FilledTonalButton(onClick = {
                    onDismiss()
                    onExtraAction()
                }) { Text(extraActionLabel) }
            }},
            dismissButton = {TextButton(onClick = onDismiss) {Text(stringResource(R.string.close))}},
        )
    }

/**
 * A single-line text editor that reports the raw string; any parsing is left to onConfirm. With
 * allowEmpty false, OK is disabled while the text is blank; with the default true, an empty string
 * can be confirmed. OK calls onConfirm first and onDismiss second.
 */
@Composable fun MikuTextInputDialog(title: String, initialValue: String, hint: String?, keyboardType: KeyboardType, allowEmpty: Boolean = true, onConfirm: (String) -> Unit, onDismiss: () -> Unit) {
        // The buffer is keyed on initialValue, so showing the dialog for another setting, or after
        // its value changed, resets the text to the new starting value.
        var textValue by remember(initialValue) { mutableStateOf(initialValue) }
        // Dismissing from outside or with close drops the typed text, because only OK calls
        // onConfirm.
        AlertDialog(
            onDismissRequest = onDismiss,
            shape = RoundedCornerShape(28.dp),
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
            title = { Text(title) },
            text = {
                OutlinedTextField(
                    modifier = Modifier.fillMaxWidth(),
                    value = textValue,
                    onValueChange = { textValue = it },
                    label = {
                        if (!hint.isNullOrBlank()) {
                            // The label slot is always passed, but its content is empty when hint
                            // is null or blank, as for the log buffer size.
                            Text(hint)
                        }
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = keyboardType
                    ),
                    singleLine = true,
                )
            },
            confirmButton = {
                FilledTonalButton(
                    onClick = {
                        onConfirm(textValue)
                        onDismiss()
                    },
                    enabled = allowEmpty || textValue.isNotBlank(),
                ) { Text(stringResource(R.string.ok)) }
            },
            dismissButton = {FilledTonalButton(
                onClick = onDismiss) {Text(stringResource(R.string.close))}},
        )
    }

/**
 * Shows an available update: update_new_message is filled with the remote and the local version.
 * OK closes first and then hands the same state to onDownload.
 */
@Composable fun MikuUpdateDialog(state: UpdateCheckDialogState, onDownload: (UpdateCheckDialogState) -> Unit, onDismiss: () -> Unit) {
        // Both buttons close the dialog. Only OK forwards the state, so the caller decides what a
        // download means for each kind of state.
        AlertDialog(
            onDismissRequest = onDismiss,
            shape = RoundedCornerShape(28.dp),
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
            title = { Text(stringResource(R.string.check_update_menu)) },
            text = {
                Text(stringResource(R.string.update_new_message, state.remoteVersion, state.localVersion))
            },
            confirmButton = {
                FilledTonalButton(
                    onClick = {
                        onDismiss()
                        onDownload(state)
                    },
                ) { Text(stringResource(R.string.ok)) }
            },
            dismissButton = {
                FilledTonalButton(
                    onClick = onDismiss) { Text(stringResource(R.string.close)) }
            },
        )
    }

/**
 * Edits the connection test URL and concurrency together and reports them in one call, so neither
 * value is saved without the other.
 */
@Composable fun MikuUrlTestDialog(currentUrl: String, currentConcurrent: Int, onSetConnectionTestConfig: (String, Int,) -> Unit, onDismiss: () -> Unit) {
        var url by remember(currentUrl) { mutableStateOf(currentUrl) }
        // Each buffer is keyed on the value it started from, so a new current URL or count resets
        // that field alone.
        var concurrent by remember(currentConcurrent) { mutableStateOf(currentConcurrent.toString()) }
        AlertDialog(
            onDismissRequest = onDismiss,
            shape = RoundedCornerShape(28.dp),
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
            title = { Text(stringResource(R.string.connection_test_config)) },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    OutlinedTextField(
                        modifier = Modifier.fillMaxWidth(),
                        value = url,
                        onValueChange = { url = it },
                        label = { Text(stringResource(R.string.connection_test_url)) },
                        singleLine = true,
                    )
                    // The count is edited as text with a number keyboard and only turned into an
                    // Int when OK is pressed.
                    OutlinedTextField(
                        modifier = Modifier.fillMaxWidth(),
                        value = concurrent,
                        onValueChange = { concurrent = it },
                        label = { Text(stringResource(R.string.connection_test_concurrent)) },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number
                        ),
                        singleLine = true,
                    )
                }
            },
            confirmButton = {
                FilledTonalButton(
                    onClick = {
                        concurrent.toIntOrNull()?.let { value ->
                            onSetConnectionTestConfig(url, value)
                            // OK is enabled by a non-blank URL alone. If the count is not an
                            // integer, such as "8x" or an empty field, let is skipped, nothing is
                            // reported and the dialog stays open.
                            onDismiss()
                        }
                    },
                    enabled = url.isNotBlank(),
                ) {
                    Text(stringResource(R.string.ok))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = onDismiss) { Text(stringResource(R.string.close)) }
            },
        )
    }

/**
 * One app icon choice of the wardrobe card: the launcher entry's icon over its [name] and
 * [description]. The selected choice gets a border and a tint in [selectedColor]; a tap calls
 * onSelected.
 */
@Composable fun AppIconVariantOption(name: String, description: String, selected: Boolean, selectedColor: Color, onSelected: () -> Unit) {
        val icon = if (name == "MikuIcon") R.drawable.ic_launcher_miku_icon else R.drawable.ic_launcher_miku_icon_miku
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                .border(2.dp, if (selected) selectedColor else Color.Transparent, RoundedCornerShape(14.dp))
                .background(if (selected) selectedColor.copy(alpha = 0.12f) else Color.Transparent)
                .clickable(onClick = onSelected)
                .padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(28.dp))
            Text(name, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
            Text(description, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }

/**
 * A card with one full-width button showing the banner character, the wardrobe title, two app icon
 * choices and a hint line. Pressing the button calls onToggleBanner. Each icon option reports a
 * fixed true or false through onToggleAppIcon.
 */
@Composable fun MikuWardrobeIdentityCard(state: SettingsUiState, onToggleBanner: () -> Unit, onToggleAppIcon: (Boolean) -> Unit) {
        MikuSoftCard(
            Modifier.fillMaxWidth(),
            MaterialTheme.colorScheme.surfaceContainerLow,
            MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
            24.dp,
        ) {
            // The button goes from square corners at rest to 26 dp corners while pressed. Its
            // colors match the card surface, so at rest the button blends into the card.
            Button(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(0.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                ),
                onClick = onToggleBanner,
            ) {
                // The 16 dp padding sits inside the button's own content padding, so the image and
                // text are inset from the card edge by both.
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The box clips the artwork's background to 20 dp corners in primaryContainer;
                    // its size comes from the 72 dp image inside it.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .background(MaterialTheme.colorScheme.primaryContainer),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The artwork comes from state.bannerCharacterRes, the same drawable the
                        // hero shows, fitted into 72 dp without cropping.
                        Image(
                            modifier = Modifier.size(72.dp),
                            painter = painterResource(state.bannerCharacterRes),
                            contentDescription = null,
                            contentScale = ContentScale.Fit,
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    // weight(1f) lets the text column take all the space between the image and the
                    // trailing arrow.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            stringResource(R.string.uwu_wardrobe_ui),
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            stringResource(R.string.uwu_wardrobe_ui_summary),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Row {
                            // The two options are two views of one Boolean: alternateIconsEnabled
                            // true selects the first option, false the second. Each option always
                            // reports its own fixed value, so tapping the option that is already
                            // selected reports the same value again.
                            AppIconVariantOption(
                                name = "MikuIcon",
                                description = "初音未来",
                                selected = state.alternateIconsEnabled,
                                selectedColor = MaterialTheme.colorScheme.primary,
                                onSelected = { onToggleAppIcon(true) },
                            )
                            Spacer(modifier = Modifier.width(10.dp))
                            // The second option uses the secondary color for its selected look, so
                            // the two choices look different even when each is the selected one.
                            AppIconVariantOption(
                                name = "MikuIconMiku",
                                description = "初音图标",
                                selected = !state.alternateIconsEnabled,
                                selectedColor = MaterialTheme.colorScheme.secondary,
                                onSelected = { onToggleAppIcon(false) },
                            )
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        // The banner settings title is shown here as plain text below the icon
                        // choices, in onSurfaceVariant.
                        Text(
                            stringResource(R.string.uwu_banner_settings_title),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    Icon(
                        painter = painterResource(R.drawable.uwu_arrow),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.primary,
                    )
                }
            }
        }
    }

/**
 * Round 38 dp badge for row icons. Enabled rows use a primaryContainer background at 55% alpha
 * with a primary icon. Disabled rows use surfaceContainerHighest at the same alpha with
 * onSurfaceVariant at half alpha.
 */
@Composable fun SettingIconBadge(iconRes: Int, enabled: Boolean) {
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(CircleShape)
                .background(
                    color = if (enabled) {
                        MaterialTheme.colorScheme.primaryContainer
                    } else {
                        MaterialTheme.colorScheme.surfaceContainerHighest
                    }.copy(alpha = 0.55f),
                    shape = RectangleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // contentDescription is null, so screen readers skip the badge and read the row's
            // title text.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (enabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
            )
        }
    }

/**
 * A tappable row with an icon, a title, an optional value line and either a badge pill or an arrow
 * at the end. A long press is wired only when onLongClick is given, because combinedClickable is
 * chosen only then; otherwise a plain clickable is used.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable fun SettingsClickRow(
    iconRes: Int, title: String, value: String? = null, badge: String? = null, enabled: Boolean = true, onClick: () -> Unit, onLongClick: (() -> Unit)? = null) {
        // Both branches pass enabled, so a disabled row ignores taps and long presses alike.
        val rowModifier = if (onLongClick != null) {
            Modifier.combinedClickable(
                enabled = enabled,
                onClick = onClick,
                onLongClick = onLongClick,
            )
        } else {
            Modifier.clickable(
                enabled = enabled, onClick = onClick)
        }
        // rowModifier is applied before padding, so the whole row, padding included, is the touch
        // area. alpha comes last and dims every child of a disabled row to 50%.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(rowModifier)
                .padding(horizontal = 16.dp, vertical = 13.dp)
                .alpha(if (enabled) 1f else 0.5f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SettingIconBadge(iconRes, enabled)
            Spacer(modifier = Modifier.width(14.dp))
            // weight(1f) makes the text column fill the space between badge and trailing element,
            // which pushes the badge or arrow to the end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    title,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium,
                )
                // The value line is skipped for null or blank text and is capped at two lines with
                // an ellipsis. Long URLs or DNS strings are cut off instead of making the row
                // taller.
                if (!value.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        value,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 2,
                        overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                    )
                }
            }
            // A non-blank badge replaces the trailing arrow; the row never shows both.
            if (!badge.isNullOrBlank()) {
                Spacer(modifier = Modifier.width(10.dp))
                Surface(
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.7f),
                    contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
                ) {
                    Text(
                        modifier = Modifier.padding(horizontal = 9.dp, vertical = 3.dp),
                        text = badge,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            } else {
                Spacer(modifier = Modifier.width(8.dp))
                // The arrow is tinted onSurfaceVariant at 60% and dims further with the row's own
                // alpha when disabled.
                Icon(
                    painter = painterResource(R.drawable.uwu_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                )
            }
        }
    }

/**
 * A hairline between rows inside a group card, inset 66 dp from the start and 16 dp from the end,
 * so it starts past the 54 dp where a row's icon badge ends.
 */
@Composable fun SettingsGroupDivider() {
        HorizontalDivider(
            modifier = Modifier.padding(start = 66.dp, end = 16.dp),
            thickness = 0.5.dp,
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f),
        )
    }

/**
 * A group header and card. The title sits above the card in bold primary, and the content lambda
 * runs in the card's ColumnScope, so rows stack vertically in the order they are written.
 */
@Composable fun SettingsGroupSection(title: String, content: @Composable ColumnScope.() -> Unit) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The 6 dp horizontal padding sets the title slightly in from the card's edge, which
            // starts at the full width below it.
            Text(
                modifier = Modifier.padding(horizontal = 6.dp),
                text = title,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
            )
            // The card is given the caller's content lambda directly, so everything inside a group
            // shares one border and one 22 dp corner radius.
            MikuSoftCard(
                Modifier.fillMaxWidth(),
                MaterialTheme.colorScheme.surfaceContainerLow,
                MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.45f),
                22.dp,
                content = content,
            )
        }
    }

/**
 * The settings page. State flows one way: uiState is collected from the model, rows read it, and
 * every edit is sent through callbacks. Local state is limited to selectedPage, which chooses page
 * 0 (connection, traffic, DNS, security, apps, services, running, logging) or page 1 (theme and
 * interface), and activeDialog, which chooses the dialog drawn after the list.
 */
@Composable fun SettingsScreen(
    model: top.eldevio.mikubox.ui.page.settings.SettingsViewModel,
    callbacks: SettingsScreenCallbacks,
) {
        // The context is used for resource arrays, for string lookups inside click handlers where
        // stringResource cannot be called, and for display metrics.
        val context = LocalContext.current
        // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so
        // the screen keeps its last state until it becomes visible again.
        val uiState by model.uiState.collectAsStateWithLifecycle()
        // rememberSaveable keeps the chosen page across configuration changes and process
        // recreation. Only 0 and 1 produce content; any other value leaves the list empty.
        var selectedPage by rememberSaveable { mutableIntStateOf(0) }
        // Plain remember: an open dialog is not saved, so it closes if the activity is recreated.
        // Null means no dialog is shown.
        var activeDialog by remember { mutableStateOf<ActiveSettingDialog?>(null) }
        // GroupScreenSection's rows and the confirm actions write their dialog here; it is handed
        // on to activeDialog, which draws it.
        val sectionDialog = remember { mutableStateOf<Any?>(null) }
        LaunchedEffect(sectionDialog.value) {
            (sectionDialog.value as? ActiveSettingDialog)?.let { activeDialog = it; sectionDialog.value = null }
        }
        val uiStateHolder = rememberUpdatedState(uiState)
        val bottomPadding = LocalMikuBottomDockDp.current
        // This leaves room for a bottom dock. For example, a 72 dp dock gives 96 dp of bottom
        // padding; with no dock, or a zero value, the padding is a fixed 160 dp.
        val scrollContentPadding = if (bottomPadding > 0.dp) bottomPadding + 24.dp else 160.dp

        // Each entries list zips a label array with a value array from resources. zip stops at the
        // shorter array, so an extra label or value without a partner is dropped. Each list is
        // built once per context and reused by both the row text and its dialog.
        val serviceModeEntries = remember(context) {
            context.resources.getStringArray(R.array.service_modes)
                .zip(context.resources.getStringArray(R.array.service_mode_values)).map {
                    ChoiceOption(it.first, it.second)
                }
        }
        // These values come from a shared int_array resource and are kept as strings. Rows compare
        // them with the state's number turned into text with toString, so the resource must hold
        // the plain decimal form.
        val tunImplementationEntries = remember(context) {
            context.resources.getStringArray(R.array.tun_implementation)
                .zip(context.resources.getStringArray(R.array.int_array_3)).map {
                    ChoiceOption(it.first, it.second)
                }
        }
        // Notification entries serve the speed interval row: labels come from notification_entry
        // and values from notification_value.
        val notificationEntries = remember(context) {
            context.resources.getStringArray(R.array.notification_entry)
                .zip(context.resources.getStringArray(R.array.notification_value)).map {
                    ChoiceOption(it.first, it.second)
                }
        }
        // Log levels use int_array_5 as values, compared with uiState.logLevel as text.
        val logLevelEntries = remember(context) {
            context.resources.getStringArray(R.array.log_level)
                .zip(context.resources.getStringArray(R.array.int_array_5)).map {
                    ChoiceOption(it.first, it.second)
                }
        }
        // Sniffing labels come from traffic_sniffing_values and are paired with int_array_2. The
        // same value array is reused by fabStyleEntries.
        val sniffingEntries = remember(context) {
            context.resources.getStringArray(R.array.traffic_sniffing_values)
                .zip(context.resources.getStringArray(R.array.int_array_2)).map {
                    ChoiceOption(it.first, it.second)
                }
        }
        // ipv6Entries and nightModeEntries both take their values from int_array_4, so the two
        // label lists are matched against the same set of values.
        val ipv6Entries = remember(context) {
            context.resources.getStringArray(R.array.ipv6_mode)
                .zip(context.resources.getStringArray(R.array.int_array_4)).map {
                    ChoiceOption(it.first, it.second)
                }
        }
        // The rules provider labels pair with int_array_6, matched against uiState.rulesProvider
        // as text.
        val rulesProviderEntries = remember(context) {
            context.resources.getStringArray(R.array.rules_dat_provider)
                .zip(context.resources.getStringArray(R.array.int_array_6)).map {
                    ChoiceOption(it.first, it.second)
                }
        }
        // DNS strategy options use each string as both label and value, so the stored value and
        // the displayed text are the same.
        val networkEntries = remember(context) {
            context.resources.getStringArray(R.array.dns_network_select).map {
                ChoiceOption(it, it)
            }
        }
        // TLS versions also use label and value as the same string; the row shows
        // uiState.appTLSVersion directly, without labelFor.
        val tlsEntries = remember(context) {
            context.resources.getStringArray(R.array.app_tls_version).map {
                ChoiceOption(it, it)
            }
        }
        // The night mode choice is sent back as an Int, parsed from these string values when one
        // is picked.
        val nightModeEntries = remember(context) {
            context.resources.getStringArray(R.array.night_mode)
                .zip(context.resources.getStringArray(R.array.int_array_4)).map {
                    ChoiceOption(it.first, it.second)
                }
        }
        // Language values are matched with the tag fromDataStore derives from the app's locales,
        // so a tag missing from language_value shows as its raw text.
        val languageEntries = remember(context) {
            context.resources.getStringArray(R.array.language_entry)
                .zip(context.resources.getStringArray(R.array.language_value)).map {
                    ChoiceOption(it.first, it.second)
                }
        }
        // Banner character presets are strings, compared directly with
        // uiState.bannerCharacterKey with no number conversion.
        val bannerCharacterEntries = remember(context) {
            context.resources.getStringArray(R.array.banner_character_entries)
                .zip(context.resources.getStringArray(R.array.banner_character_values)).map {
                    ChoiceOption(it.first, it.second)
                }
        }
        // FAB style values reuse int_array_2, the same values as the sniffing entries, and are
        // parsed to Int when chosen.
        val fabStyleEntries = remember(context) {
            context.resources.getStringArray(R.array.fab_style_entry).zip(context.resources.getStringArray(R.array.int_array_2)).map {
                ChoiceOption(it.first, it.second)
            }
        }

        // The Box holds only the list; the dialog when-block comes after it, so the dialog lives
        // outside the list and never depends on which item is composed.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface),
        ) {
            // One LazyColumn serves both pages. Each group is a single item, so all of a group's
            // rows are composed together once any part of it scrolls into view.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = scrollContentPadding),
            ) {
                // Switching selectedPage swaps the whole item set; the list keeps no per-page
                // scroll position of its own.
                when (selectedPage) {
                    0 -> {
                        // The hero is repeated at the top of each page with activeTab set to the
                        // page index, so its text follows the page.
                        item {
                            MikuSettingsHero(
                                state = uiState,
                                activeTab = selectedPage,
                                onToggleBanner = callbacks.onToggleBannerImage,
                                onOpenMenu = callbacks.onOpenMenu,
                                onSelectTab = { selectedPage = it },
                            )
                        }
                        // The connection group mixes direct dialogs (profile name, service mode,
                        // TUN), singleton dialogs (MTU, DPI, test config) and a plain switch.
                        item {
                            SettingsGroupSection(
                                title = stringResource(R.string.uwu_connection_info),
                            ) {
                                // Shows the custom profile name, or the default name string when
                                // it is null. A tap opens a text dialog whose confirm saves the
                                // text as typed. A long press exists only while a non-blank name
                                // is set, and confirming it saves null to clear the name.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_dashboard,
                                    title = stringResource(R.string.menu),
                                    value = uiState.customProfileName
                                        .ifBlank { stringResource(R.string.uwu_default_profile_name) },
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                    activeDialog = ActiveSettingDialog.TextInput(
                                        title = context.getString(R.string.menu),
                                        initialValue = uiState.customProfileName.orEmpty(),
                                        hint = context.getString(R.string.custom_profile_name_hint),
                                        keyboardType = KeyboardType.Text,
                                        allowEmpty = true,
                                    ) {
                                        // The callback runs before the dialog is cleared, and
                                        // MikuTextInputDialog also dismisses after onConfirm, so
                                        // the state ends null on either path.
                                        callbacks.onSetCustomProfileName(it)
                                        activeDialog = null
                                    }
                                }, onLongClick = if (uiState.customProfileName.isNullOrBlank()) {
                                        null
                                    } else {
                                        {
                                            activeDialog = ActiveSettingDialog.Confirm(
                                                title = context.getString(R.string.menu),
                                                message = context.getString(R.string.uwu_reset_profile_name_message),
                                                confirmText = context.getString(R.string.uwu_reset_profile_name),
                                                dismissText = context.getString(R.string.cancel),
                                            ) {
                                                // The reset sends an empty name, so the row goes
                                                // back to showing the default name.
                                                callbacks.onSetCustomProfileName("")
                                                activeDialog = null
                                            }
                                        }
                                    },
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_bolt,
                                    title = stringResource(R.string.uwu_auto_connect),
                                    checked = uiState.persistAcrossReboot,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetAutoConnect,
                                )
                                // This divider follows the auto-connect switch and separates the
                                // profile rows from the service rows; other groups have no
                                // dividers.
                                SettingsGroupDivider()
                                // Service mode values are already strings, so uiState.serviceMode
                                // is compared directly. labelFor shows the raw value when it is
                                // not in the list.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_power,
                                    title = stringResource(R.string.service_mode),
                                    value = labelFor(uiState.serviceMode, serviceModeEntries),
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.SingleChoice(
                                            title = context.getString(R.string.service_mode),
                                            options = serviceModeEntries,
                                            selectedValue = uiState.serviceMode,
                                            onSelect = callbacks.onSetServiceMode,
                                        )
                                    },
                                        onLongClick = null,
                                )
                                // tunImplementation is a number in the state and is turned into
                                // text both for the label lookup and for the selection check, so
                                // both compare the same form.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_tun,
                                    title = stringResource(R.string.tun_implementation),
                                    value = labelFor(uiState.tunImplementation.toString(), tunImplementationEntries),
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.SingleChoice(
                                            title = context.getString(R.string.tun_implementation),
                                            options = tunImplementationEntries,
                                            selectedValue = uiState.tunImplementation.toString(),
                                            onSelect = { callbacks.onSetTunImplementation(it.toIntOrNull() ?: uiState.tunImplementation) },
                                        )
                                    },
                                        onLongClick = null,
                                )
                                // The MTU dialog reads the current value from uiState when it is
                                // drawn, so this row only sets the dialog type. The title is a
                                // literal and is not translated.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_mtu,
                                    title = "MTU",
                                    value = uiState.mtu.toString(),
                                    badge = null,
                                    enabled = true,
                                    onClick = { activeDialog = ActiveSettingDialog.MtuPicker },
                                        onLongClick = null,
                                )
                                // The row text depends on the override. With an override such as
                                // dpiValue 480 it shows the setting name followed by ": 480". With
                                // 0 or less it shows uwu_dpi_default formatted with the device's
                                // densityDpi.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_dpi,
                                    title = stringResource(R.string.uwu_dpi_setting),
                                    value = if (uiState.dpiValue > 0) {
                                        stringResource(R.string.uwu_dpi_setting) + ": ${uiState.dpiValue}"
                                    } else {
                                        stringResource(R.string.uwu_dpi_default, context.resources.displayMetrics.densityDpi)
                                    },
                                    badge = null,
                                    enabled = true,
                                    onClick = { activeDialog = ActiveSettingDialog.DpiConfig },
                                        onLongClick = null,
                                )
                                // The badge shows the concurrency count next to the URL, so this
                                // row has no trailing arrow.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_test,
                                    title = stringResource(R.string.connection_test_config),
                                    value = uiState.connectionTestURL,
                                    badge = "${uiState.connectionTestConcurrent}",
                                    enabled = true,
                                    onClick = { activeDialog = ActiveSettingDialog.UrlTestConfig },
                                        onLongClick = null,
                                )
                            }
                        }
                        // The traffic group pairs choice rows for sniffing, IPv6 and the rules
                        // provider with text rows for the GeoSite and GeoIP sources.
                        item {
                            SettingsGroupSection(title = stringResource(R.string.traffic),) {
                                // Sniffing is numeric in the state and compared as text with the
                                // int_array_2 values.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_chart,
                                    title = stringResource(R.string.traffic_sniffing),
                                    value = labelFor(uiState.trafficSniffing.toString(), sniffingEntries),
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.SingleChoice(
                                            title = context.getString(R.string.traffic_sniffing),
                                            options = sniffingEntries,
                                            selectedValue = uiState.trafficSniffing.toString(),
                                            onSelect = { callbacks.onSetTrafficSniffing(it.toIntOrNull() ?: uiState.trafficSniffing) },
                                        )
                                    },
                                        onLongClick = null,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_dns2,
                                    title = stringResource(R.string.resolve_destination),
                                    checked = uiState.resolveDestination,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetResolveDestination,
                                )
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_switch,
                                    title = stringResource(R.string.ipv6_mode),
                                    value = labelFor(uiState.ipv6Mode.toString(), ipv6Entries),
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.SingleChoice(
                                            title = context.getString(R.string.ipv6_mode),
                                            options = ipv6Entries,
                                            selectedValue = uiState.ipv6Mode.toString(),
                                            onSelect = { callbacks.onSetIpv6Mode(it.toIntOrNull() ?: uiState.ipv6Mode) },
                                        )
                                    },
                                        onLongClick = null,
                                )
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_list,
                                    title = stringResource(R.string.where_options),
                                    value = labelFor(uiState.rulesProvider.toString(), rulesProviderEntries),
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.SingleChoice(
                                            title = context.getString(R.string.where_options),
                                            options = rulesProviderEntries,
                                            selectedValue = uiState.rulesProvider.toString(),
                                            onSelect = { callbacks.onSetRulesProvider(it.toIntOrNull() ?: uiState.rulesProvider) },
                                        )
                                    },
                                        onLongClick = null,
                                )
                                // GeoSite and GeoIP rows open a text dialog with a URI keyboard.
                                // The text is passed to the callback exactly as typed and is not
                                // checked here.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_dns,
                                    title = "GeoSite",
                                    value = uiState.rulesGeositeUrl,
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                    activeDialog = ActiveSettingDialog.TextInput(
                                        title = "GeoSite",
                                        initialValue = uiState.rulesGeositeUrl,
                                        hint = context.getString(R.string.geosite_preferences),
                                        keyboardType = KeyboardType.Uri,
                                        allowEmpty = false,
                                    ) {
                                        callbacks.onSetRulesGeositeUrl(it)
                                        activeDialog = null
                                    }
                                }, onLongClick = null,
                                )
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_dns,
                                    title = "GeoIP",
                                    value = uiState.rulesGeoipUrl,
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                    activeDialog = ActiveSettingDialog.TextInput(
                                        title = "GeoIP",
                                        initialValue = uiState.rulesGeoipUrl,
                                        hint = context.getString(R.string.geoip_preferences),
                                        keyboardType = KeyboardType.Uri,
                                        allowEmpty = false,
                                    ) {
                                        callbacks.onSetRulesGeoipUrl(it)
                                        activeDialog = null
                                    }
                                }, onLongClick = null,
                                )
                            }
                        }
                        // The DNS group pairs each address row with its strategy row: remote
                        // first, then direct, followed by two switches.
                        item {
                            SettingsGroupSection(
                                title = stringResource(R.string.dns_category),
                            ) {
                                // The remote and direct address rows use free text with a URI
                                // keyboard. The value line shows the stored address, cut to two
                                // lines.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_dns2,
                                    title = stringResource(R.string.remote_dns),
                                    value = uiState.remoteDns,
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                    activeDialog = ActiveSettingDialog.TextInput(
                                        title = context.getString(R.string.remote_dns),
                                        initialValue = uiState.remoteDns,
                                        hint = context.getString(R.string.remote_dns_summary),
                                        keyboardType = KeyboardType.Uri,
                                        allowEmpty = false,
                                    ) {
                                        callbacks.onSetRemoteDns(it)
                                        activeDialog = null
                                    }
                                }, onLongClick = null,
                                )
                                // Both strategy rows share networkEntries and the same title, but
                                // each reads and writes its own field: remote here, direct below.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_dns,
                                    title = stringResource(R.string.domain_strategy),
                                    value = labelFor(uiState.domainStrategyForRemote, networkEntries),
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.SingleChoice(
                                            title = context.getString(R.string.domain_strategy),
                                            options = networkEntries,
                                            selectedValue = uiState.domainStrategyForRemote,
                                            onSelect = callbacks.onSetDomainStrategyRemote,
                                        )
                                    },
                                        onLongClick = null,
                                )
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_dns2,
                                    title = stringResource(R.string.direct_dns),
                                    value = uiState.directDns,
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                    activeDialog = ActiveSettingDialog.TextInput(
                                        title = context.getString(R.string.direct_dns),
                                        initialValue = uiState.directDns,
                                        hint = context.getString(R.string.direct_dns_summary),
                                        keyboardType = KeyboardType.Uri,
                                        allowEmpty = false,
                                    ) {
                                        callbacks.onSetDirectDns(it)
                                        activeDialog = null
                                    }
                                }, onLongClick = null,
                                )
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_dns,
                                    title = stringResource(R.string.domain_strategy),
                                    value = labelFor(uiState.domainStrategyForServer, networkEntries),
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.SingleChoice(
                                            title = context.getString(R.string.domain_strategy),
                                            options = networkEntries,
                                            selectedValue = uiState.domainStrategyForServer,
                                            onSelect = callbacks.onSetDomainStrategyServer,
                                        )
                                    },
                                        onLongClick = null,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_stars,
                                    title = stringResource(R.string.enable_dns_routing),
                                    checked = uiState.enableDnsRouting,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetEnableDnsRouting,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_router,
                                    title = stringResource(R.string.fake_dns),
                                    checked = uiState.enableFakeDns,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetEnableFakeDns,
                                )
                            }
                        }
                        // Apart from the mixed port, every row in the security group is a switch
                        // bound straight to one Boolean in uiState and one callback.
                        item {
                            SettingsGroupSection(title = stringResource(R.string.security_category),) {
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_bypass,
                                    title = stringResource(R.string.bypass_lan),
                                    checked = uiState.bypassLan,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetBypassLan,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_bypass,
                                    title = stringResource(R.string.bypass_lan_in_core),
                                    checked = uiState.bypassLanInCore,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetBypassLanInCore,
                                )
                                // The mixed port is typed as text; SettingsScreenIntSetter
                                // (variant 9) drops text that is not a number and clamps the port
                                // to 1..65535.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_router,
                                    title = stringResource(R.string.port_proxy),
                                    value = uiState.mixedPort.toString(),
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.TextInput(
                                            title = context.getString(R.string.port_proxy),
                                            initialValue = uiState.mixedPort.toString(),
                                            keyboardType = KeyboardType.Number,
                                            allowEmpty = false,
                                            onConfirm = SettingsScreenIntSetter(callbacks, 9),
                                        )
                                    },
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_network,
                                    title = stringResource(R.string.allow_access),
                                    checked = uiState.allowAccess,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetAllowAccess,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_traffic,
                                    title = stringResource(R.string.append_http_proxy),
                                    checked = uiState.appendHttpProxy,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetAppendHttpProxy,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_traffic,
                                    title = stringResource(R.string.enable_clash_api),
                                    value = stringResource(R.string.enable_clash_api_summary),
                                    checked = uiState.enableClashAPI,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetEnableClashApi,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_block,
                                    title = stringResource(R.string.security_advise),
                                    value = stringResource(R.string.security_advise_message),
                                    checked = uiState.globalAllowInsecure,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetGlobalAllowInsecure,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_block,
                                    title = stringResource(R.string.allow_insecure_on_request),
                                    value = stringResource(R.string.allow_insecure_on_request_summary),
                                    checked = uiState.allowInsecureOnRequest,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetAllowInsecureOnRequest,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_connect,
                                    title = stringResource(R.string.refresh_connections),
                                    value = stringResource(R.string.refresh_connections_title),
                                    checked = uiState.networkChangeResetConnections,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetNetworkChangeResetConnections,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_proxy,
                                    title = stringResource(R.string.refresh_connections_proxy),
                                    value = stringResource(R.string.refresh_connections_proxy_summary),
                                    checked = uiState.wakeResetConnections,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetWakeResetConnections,
                                )

                            }
                        }
                        // The apps group holds one row that opens another screen and one choice
                        // dialog for TLS.
                        item {
                            SettingsGroupSection(title = stringResource(R.string.apps_category),) {
                                // This row opens the per-app proxy screen directly through the
                                // callback. Its value line is a fixed file name string, not read
                                // from state.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_apps,
                                    title = stringResource(R.string.per_app_proxy_settings_menu),
                                    value = "proxyApps.bin",
                                    badge = null,
                                    enabled = true,
                                    onClick = callbacks.onOpenAppManager,
                                        onLongClick = null,
                                )
                                // The TLS version is shown as stored. fromDataStore substitutes
                                // "1.2" when the stored text is blank, so this row always shows a
                                // value.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_shield,
                                    title = stringResource(R.string.tls_version),
                                    value = uiState.appTLSVersion,
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.SingleChoice(
                                            title = context.getString(R.string.tls_version),
                                            options = tlsEntries,
                                            selectedValue = uiState.appTLSVersion,
                                            onSelect = callbacks.onSetAppTlsVersion,
                                        )
                                    },
                                        onLongClick = null,
                                )
                            }
                        }
                        // The services group covers statistics and notification display switches,
                        // plus the speed interval choice.
                        item {
                            SettingsGroupSection(
                                title = stringResource(R.string.services_category),
                            ) {
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_traffic,
                                    title = stringResource(R.string.profile_traffic_statistics),
                                    checked = uiState.profileTrafficStatistics,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetProfileTrafficStatistics,
                                )
                                // The speed interval is a number. The chosen string is parsed, and
                                // if it does not parse, the current interval is sent back
                                // unchanged.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_timer,
                                    title = stringResource(R.string.speed_interval),
                                    value = labelFor(uiState.speedInterval.toString(), notificationEntries),
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.SingleChoice(
                                            title = context.getString(R.string.speed_interval),
                                            options = notificationEntries,
                                            selectedValue = uiState.speedInterval.toString(),
                                            onSelect = { callbacks.onSetSpeedInterval(it.toIntOrNull() ?: uiState.speedInterval) },
                                        )
                                    },
                                        onLongClick = null,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_speed,
                                    title = stringResource(R.string.always_show_speed),
                                    value = stringResource(R.string.always_show_speed_summary),
                                    checked = uiState.showDirectSpeed,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetShowDirectSpeed,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_group,
                                    title = stringResource(R.string.always_show_profile),
                                    value = stringResource(R.string.always_show_profile_summary),
                                    checked = uiState.showGroupInNotification,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetShowGroupInNotification,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_trash,
                                    title = stringResource(R.string.uwu_profile_delete_confirm),
                                    value = stringResource(R.string.uwu_profile_delete_confirm_summary),
                                    checked = uiState.confirmProfileDelete,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetConfirmProfileDelete,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_node,
                                    title = stringResource(R.string.store_node_id),
                                    value = stringResource(R.string.store_node_id_summary),
                                    checked = uiState.alwaysShowAddress,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetAlwaysShowAddress,
                                )
                            }
                        }
                        // The running group holds three plain switches that each carry a summary
                        // line.
                        item {
                            SettingsGroupSection(
                                title = stringResource(R.string.running_category),
                            ) {
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_chart,
                                    title = stringResource(R.string.metered_network),
                                    value = stringResource(R.string.metered_network_share),
                                    checked = uiState.meteredNetwork,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetMeteredNetwork,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_lock,
                                    title = stringResource(R.string.enable_wakelock),
                                    value = stringResource(R.string.enable_wakelock_summary),
                                    checked = uiState.acquireWakeLock,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetAcquireWakeLock,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_apps,
                                    title = stringResource(R.string.hide_from_recent),
                                    value = stringResource(R.string.hide_from_recent_summary),
                                    checked = uiState.hideFromRecentApps,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetHideFromRecentApps,
                                )
                            }
                        }
                        // The logging group mixes a choice dialog, a numeric text dialog and a row
                        // that opens a separate editor.
                        item {
                            SettingsGroupSection(
                                title = stringResource(R.string.logging_category),
                            ) {
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_logs,
                                    title = stringResource(R.string.log_level),
                                    value = labelFor(uiState.logLevel.toString(), logLevelEntries),
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.SingleChoice(
                                            title = context.getString(R.string.log_level),
                                            options = logLevelEntries,
                                            selectedValue = uiState.logLevel.toString(),
                                            onSelect = { callbacks.onSetLogLevel(it.toIntOrNull() ?: uiState.logLevel) },
                                        )
                                    },
                                        onLongClick = null,
                                )
                                // The buffer size goes through a text dialog with a number
                                // keyboard. The row's value is log_buffer_size_summ formatted with
                                // the current size.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_logs,
                                    title = stringResource(R.string.log_buffer_size),
                                    value = stringResource(R.string.log_buffer_size_summ, uiState.logBufSize),
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                    activeDialog = ActiveSettingDialog.TextInput(
                                        title = context.getString(R.string.log_buffer_size),
                                        initialValue = uiState.logBufSize.toString(),
                                        hint = null,
                                        keyboardType = KeyboardType.Number,
                                        allowEmpty = false,
                                    ) {
                                        // Text that is not an integer, including an empty string,
                                        // falls back to the current size instead of being
                                        // rejected. For example, typing "abc" sends
                                        // uiState.logBufSize back unchanged.
                                        callbacks.onSetLogBufSize(it.toIntOrNull() ?: uiState.logBufSize)
                                        activeDialog = null
                                    }
                                }, onLongClick = null,
                                )
                                // This row uses a platform drawable instead of an app icon. Its
                                // value line only says whether a global custom config exists,
                                // never what it contains.
                                SettingsClickRow(
                                    iconRes = android.R.drawable.ic_menu_edit,
                                    title = stringResource(R.string.global_custom_config),
                                    value = if (uiState.hasGlobalCustomConfig) {
                                        stringResource(R.string.uwu_global_custom_config_active)
                                    } else {
                                        stringResource(R.string.uwu_global_custom_config)
                                    },
                                    onClick = callbacks.onOpenGlobalCustomConfig,
                                    badge = null,
                                    enabled = true,
                                    onLongClick = null
                                )
                            }
                        }
                        // The misc group checks for an update and clears the cache; clearing asks
                        // first.
                        item {
                            SettingsGroupSection(title = stringResource(R.string.cag_misc)) {
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_launch,
                                    title = stringResource(R.string.check_update_menu),
                                    value = if (uiState.isCheckingUpdate) stringResource(R.string.check_update_checking) else null,
                                    enabled = !uiState.isCheckingUpdate,
                                    onClick = callbacks.onCheckUpdate,
                                )
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_trash,
                                    title = stringResource(R.string.clear_cache),
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.Confirm(
                                            title = context.getString(R.string.clear_cache),
                                            message = context.getString(R.string.clear_cache_confirm),
                                            confirmText = context.getString(android.R.string.ok),
                                            dismissText = context.getString(android.R.string.cancel),
                                            onConfirm = callbacks.onClearCache,
                                        )
                                    },
                                )
                            }
                        }
                        item {
                            // LocalUriHandler is read inside the item, so the card's links open
                            // through the platform's URI handling.
                            val uriHandler = LocalUriHandler.current
                            MikuMaintainerCard(
                                onOpenLink = { uriHandler.openUri(it) },
                            )
                        }
                    }

                    // Page 1 groups the appearance settings: the hero, the wardrobe card, the
                    // theme group and the interface group.
                    1 -> {
                        // The same hero call as on page 0. Since activeTab is now 1, it shows the
                        // Miku UI strings.
                        item {
                            MikuSettingsHero(
                                state = uiState,
                                activeTab = selectedPage,
                                onToggleBanner = callbacks.onToggleBannerImage,
                                onOpenMenu = callbacks.onOpenMenu,
                                onSelectTab = { selectedPage = it },
                            )
                        }
                        item {
                            // The wardrobe card uses the same banner toggle as the hero, so
                            // tapping either one calls onToggleBannerImage.
                            MikuWardrobeIdentityCard(
                                state = uiState,
                                onToggleBanner = callbacks.onToggleBannerImage,
                                onToggleAppIcon = callbacks.onSetAlternateIconsEnabled,
                            )
                        }
                        // The theme group opens with two rows that lead to the same color picker,
                        // followed by night mode, language, font and behavior settings.
                        item {
                            SettingsGroupSection(
                                title = stringResource(R.string.uwu_group_theme),
                            ) {
                                // The theme row's summary comes from DataStore directly, not from
                                // uiState, so it shows the store's current value each time the row
                                // recomposes.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_palette,
                                    title = stringResource(R.string.theme),
                                    value = DataStore.colorProviderSummaryText(),
                                    badge = null,
                                    enabled = true,
                                    onClick = { activeDialog = ActiveSettingDialog.ColorPicker },
                                        onLongClick = null,
                                )
                                // This is a second entry to the same color picker. It is enabled
                                // only when uiState.isDynamicTheme is true.
                                SettingsThemeColorRow(
                                    enabled = uiState.isDynamicTheme,
                                    onClick = { activeDialog = ActiveSettingDialog.ColorPicker },
                                )
                                // Night mode values are parsed to Int, and a choice that does not
                                // parse falls back to 0.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_theme,
                                    title = stringResource(R.string.day_night_mode),
                                    value = labelFor(uiState.nightTheme.toString(), nightModeEntries),
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.SingleChoice(
                                            title = context.getString(R.string.day_night_mode),
                                            options = nightModeEntries,
                                            selectedValue = uiState.nightTheme.toString(),
                                            onSelect = { callbacks.onSetNightTheme(it.toIntOrNull()?: 0,) },
                                        )
                                    },
                                        onLongClick = null,
                                )
                                // Language is compared as a string tag, so labelFor and the choice
                                // dialog use it without conversion.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_language,
                                    title = stringResource(R.string.language),
                                    value = labelFor(uiState.appLanguageTag, languageEntries),
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.SingleChoice(
                                            title = context.getString(R.string.language),
                                            options = languageEntries,
                                            selectedValue = uiState.appLanguageTag,
                                            onSelect = callbacks.onSetLanguage,
                                        )
                                    },
                                        onLongClick = null,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_theme,
                                    title = stringResource(R.string.true_black),
                                    checked = uiState.trueBlackEnabled,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetTrueBlack,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_font,
                                    title = stringResource(R.string.bold_font),
                                    checked = uiState.boldFontEnabled,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetBoldFont,
                                )
                                // steps 9 between 12 and 22 gives 11 stops, one per sp. The label
                                // shows the stored size, not the thumb position during a drag.
                                SettingsSliderRow(
                                    iconRes = R.drawable.uwu_font,
                                    title = stringResource(R.string.font_size),
                                    value = uiState.fontSize.toFloat(),
                                    range = 12f..22f,
                                    steps = 9,
                                    valueLabel = "${uiState.fontSize}sp",
                                    onValueChange = { callbacks.onSetFontScale(it.roundToInt()) },
                                    // A long press asks before resetting the size to its default.
                                    onLongClick = remember(callbacks) { SettingsScreenConfirmAction(context, callbacks, sectionDialog, 1) },
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_bolt,
                                    title = stringResource(R.string.sound_on_connect),
                                    checked = uiState.soundOnConnect,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetSoundOnConnect,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_connect,
                                    title = stringResource(R.string.uwu_connection_test_with_ip),
                                    value = stringResource(R.string.uwu_connection_test_with_ip_summary),
                                    checked = uiState.connectionTestWithIp,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetConnectionTestWithIp,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_info,
                                    title = stringResource(R.string.uwu_show_ip_in_two_line),
                                    checked = uiState.showIpInTwoLine,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetShowIpInTwoLine,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_timer,
                                    title = stringResource(R.string.uwu_show_fab_timer),
                                    value = stringResource(R.string.uwu_show_fab_timer_summary),
                                    checked = uiState.showFabTimer,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetShowFabTimer,
                                )
                            }
                        }

                        // The interface group holds banner, blur, bottom sheet, custom image and
                        // weather settings in one card.
                        // GroupScreenSection's theme section (dynamic theme, night mode, true black)
                        // and bottom bar section (bar items, freeze network, desensitize, IP-info
                        // bar, FAB and list options).
                        item {
                            SettingsGroupSection(title = stringResource(R.string.settings_section_colours)) {
                                GroupScreenSection(callbacks, nightModeEntries, context, uiStateHolder, sectionDialog, 1)(this)
                            }
                        }
                        item {
                            SettingsGroupSection(title = stringResource(R.string.settings_section_bottom_bar)) {
                                GroupScreenSection(callbacks, fabStyleEntries, context, uiStateHolder, sectionDialog, 2)(this)
                            }
                        }
                        item {
                            SettingsGroupSection(
                                title = stringResource(R.string.uwu_group_ui),
                            ) {
                                // The banner character preset is a string compared directly with
                                // the banner entries; the chosen value goes to
                                // onSetBannerCharacter as is.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_card,
                                    title = stringResource(R.string.uwu_banner_character),
                                    value = labelFor(uiState.bannerCharacterKey, bannerCharacterEntries),
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.SingleChoice(
                                            title = context.getString(R.string.uwu_banner_character),
                                            options = bannerCharacterEntries,
                                            selectedValue = uiState.bannerCharacterKey,
                                            onSelect = callbacks.onSetBannerCharacter,
                                        )
                                    },
                                        onLongClick = null,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_image,
                                    title = stringResource(R.string.uwu_banner_ui),
                                    checked = uiState.bannerEnabled,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetBannerEnabled,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_stars,
                                    title = stringResource(R.string.uwu_show_snowflakes),
                                    value = stringResource(R.string.uwu_show_snowflakes_summary),
                                    checked = uiState.showSnowflakes,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetShowSnowflakes,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_launch,
                                    title = stringResource(R.string.uwu_show_splash_screen),
                                    value = stringResource(R.string.uwu_show_splash_screen_summary),
                                    checked = uiState.showSplashScreen,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetShowSplashScreen,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_stars,
                                    title = stringResource(R.string.uwu_show_welcome_animation),
                                    value = stringResource(R.string.uwu_show_welcome_animation_summary),
                                    checked = uiState.showWelcomeAnim,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetShowWelcomeAnim,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_barchart,
                                    title = stringResource(R.string.uwu_show_bottom_bar),
                                    checked = uiState.showBottomBar,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetShowBottomBar,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_blur,
                                    title = stringResource(R.string.uwu_blur_bottom_status),
                                    value = stringResource(R.string.uwu_blur_bottom_status_summary),
                                    checked = uiState.blurBottomStatus,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetBlurBottomStatus,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_swirl,
                                    title = stringResource(R.string.uwu_blur_bottom_blob_anim),
                                    value = stringResource(R.string.uwu_blur_bottom_blob_anim_summary),
                                    checked = uiState.blurBottomBlobAnim,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetBlurBottomBlobAnim,
                                )
                                // steps 17 between 6 and 60 gives 19 stops spaced 3 dp apart: 6,
                                // 9, 12 and so on up to 60.
                                SettingsSliderRow(
                                    iconRes = R.drawable.uwu_blur,
                                    title = stringResource(R.string.uwu_blur_bottom_radius),
                                    value = uiState.blurBottomRadius.toFloat(),
                                    range = 6f..60f,
                                    steps = 17,
                                    valueLabel = "${uiState.blurBottomRadius}dp",
                                    onValueChange = { callbacks.onSetBlurBottomRadius(it.roundToInt()) },
                                )
                                // steps 98 between 1 and 100 gives 100 stops, one per percent.
                                SettingsSliderRow(
                                    iconRes = R.drawable.uwu_palette,
                                    title = stringResource(R.string.uwu_blur_bottom_alpha),
                                    value = uiState.blurBottomAlpha.toFloat(),
                                    range = 1f..100f,
                                    steps = 98,
                                    valueLabel = "${uiState.blurBottomAlpha}%",
                                    onValueChange = { callbacks.onSetBlurBottomAlpha(it.roundToInt()) },
                                )
                                // The FAB style parses the chosen value and falls back to 0 when
                                // it is not a number.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_fab,
                                    title = stringResource(R.string.uwu_fab_style),
                                    value = labelFor(uiState.fabStyle.toString(), fabStyleEntries),
                                    badge = null,
                                    enabled = true,
                                    onClick = {
                                        activeDialog = ActiveSettingDialog.SingleChoice(
                                            title = context.getString(R.string.uwu_fab_style),
                                            options = fabStyleEntries,
                                            selectedValue = uiState.fabStyle.toString(),
                                            onSelect = { callbacks.onSetFabStyle(it.toIntOrNull()?:0,) },
                                        )
                                    },
                                        onLongClick = null,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_list,
                                    title = stringResource(R.string.uwu_double_column_list),
                                    value = stringResource(R.string.uwu_double_column_list_summary),
                                    checked = uiState.doubleColumnProfileList,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetDoubleColumnProfileList,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_group,
                                    title = stringResource(R.string.uwu_show_quick_actions),
                                    value = stringResource(R.string.uwu_show_quick_actions_summary),
                                    checked = uiState.showQuickActions,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetShowQuickActions,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_topology,
                                    title = stringResource(R.string.uwu_disable_bottom_sheet),
                                    value = stringResource(R.string.uwu_disable_bottom_sheet_summary),
                                    checked = uiState.disableBottomSheet,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetDisableBottomSheet,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_topology,
                                    title = stringResource(R.string.uwu_disable_bottom_sheet_home),
                                    value = stringResource(R.string.uwu_disable_bottom_sheet_home_summary),
                                    checked = uiState.disableBottomSheetHome,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetDisableBottomSheetHome,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_stars,
                                    title = stringResource(R.string.uwu_disable_particles_sheet),
                                    value = stringResource(R.string.uwu_disable_particles_sheet_summary),
                                    checked = uiState.disableParticlesSheet,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetDisableParticlesSheet,
                                )
                                // A tap starts picking an image through the callback. A long press
                                // opens a reset confirmation only when a custom URI is stored; on
                                // an unset row the early return makes a long press do nothing. The
                                // value line shows the stored URI text, or nothing when none is
                                // set.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_image,
                                    title = "自定义悬浮浪花",
                                    value = uiState.customSheetBannerUri ?: "",
                                    badge = null,
                                    enabled = true,
                                    onClick = callbacks.onPickSheetBanner,
                                    onLongClick = {
                                        if (uiState.customSheetBannerUri.isNullOrBlank()) return@SettingsClickRow
                                        activeDialog = ActiveSettingDialog.Confirm(
                                            title = "重置悬浮浪花",
                                            message = "重置后将恢复默认悬浮浪花图片",
                                            confirmText = "重置",
                                            dismissText = "取消",
                                            onConfirm = callbacks.onDeleteSheetBanner,
                                        )
                                    },
                                )
                                // The same pick and reset pattern as the sheet image, bound to the
                                // profile image URI and its own remove callback.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_image,
                                    title = "自定义配置浪花",
                                    value = uiState.customProfileBannerUri ?: "",
                                    badge = null,
                                    enabled = true,
                                    onClick = callbacks.onPickCustomProfileBanner,
                                        onLongClick = {
                                            if (uiState.customProfileBannerUri.isNullOrBlank()) return@SettingsClickRow
                                            activeDialog = ActiveSettingDialog.Confirm(
                                                title = "重置配置浪花",
                                                message = "重置后将恢复默认配置浪花图片",
                                                confirmText = "重置",
                                                dismissText = "取消",
                                                onConfirm = callbacks.onRemoveCustomProfileBanner,
                                            )
                                        },
                                )
                                // The weather switches form a chain: this one turns weather
                                // display on, the next one turns on manual location, and that
                                // switch enables the city row below.
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_bolt,
                                    title = stringResource(R.string.uwu_show_weather_info),
                                    value = stringResource(R.string.uwu_show_weather_info_summary),
                                    checked = uiState.showWeatherInfo,
                                    enabled = true,
                                    onCheckedChange = callbacks.onToggleWeatherInfo,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_edit,
                                    title = stringResource(R.string.uwu_manual_weather_location),
                                    value = stringResource(R.string.uwu_manual_weather_location_summary),
                                    checked = uiState.manualWeatherEnabled,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetManualWeatherEnabled,
                                )
                                // The city row is disabled and dimmed while manual weather is off.
                                // Its value falls back to a not-set string when the city is blank,
                                // and an empty entry is accepted, so the city can be cleared.
                                SettingsClickRow(
                                    iconRes = R.drawable.uwu_group,
                                    title = stringResource(R.string.uwu_manual_weather_city),
                                    value = uiState.manualWeatherCity.ifBlank {
                                        stringResource(R.string.uwu_manual_weather_city_not_set)
                                    },
                                    badge = null,
                                    enabled = uiState.manualWeatherEnabled,
                                    onClick = {
                                    activeDialog = ActiveSettingDialog.TextInput(
                                        title = context.getString(R.string.uwu_manual_weather_city),
                                        initialValue = uiState.manualWeatherCity,
                                        hint = context.getString(R.string.uwu_manual_weather_city_hint),
                                        keyboardType = KeyboardType.Text,
                                        allowEmpty = true,
                                    ) {
                                        callbacks.onSetManualWeatherCity(it)
                                        activeDialog = null
                                    }
                                }, onLongClick = null,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_card,
                                    title = stringResource(R.string.uwu_show_weather_condition),
                                    value = stringResource(R.string.uwu_show_weather_condition_summary),
                                    checked = uiState.showWeatherCondition,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetShowWeatherCondition,
                                )
                                SettingsSwitchRow(
                                    iconRes = R.drawable.uwu_dismiss,
                                    title = stringResource(R.string.uwu_hide_weather_city),
                                    value = stringResource(R.string.uwu_hide_weather_city_summary),
                                    checked = uiState.hideWeatherCity,
                                    enabled = true,
                                    onCheckedChange = callbacks.onSetHideWeatherCity,
                                )
                            }
                        }
                    }
                }
            }
        }

        // At most one dialog is shown, chosen by the type of activeDialog. Each branch's onDismiss
        // clears the state, which removes the dialog on the next recomposition. Singleton kinds
        // read their current values from uiState here. Kinds that carry data bring the title,
        // options and callbacks that were captured when the row was tapped.
        when (val dialog = activeDialog) {
            is ActiveSettingDialog.SingleChoice -> MikuSingleChoiceDialog(
                title = dialog.title,
                options = dialog.options,
                selectedValue = dialog.selectedValue,
                subtitle = dialog.subtitle,
                extraActionLabel = dialog.extraActionLabel,
                onExtraAction = dialog.onExtraAction ?: {},
                onSelect = dialog.onSelect,
                onDismiss = { activeDialog = null },
            )

            is ActiveSettingDialog.TextInput -> MikuTextInputDialog(
                title = dialog.title,
                initialValue = dialog.initialValue,
                hint = dialog.hint,
                keyboardType = dialog.keyboardType,
                allowEmpty = dialog.allowEmpty,
                onConfirm = dialog.onConfirm,
                onDismiss = { activeDialog = null },
            )

            // The picker marks uiState.appTheme as selected and reports the tapped index directly
            // to onSetAppTheme.
            ActiveSettingDialog.ColorPicker -> MikuColorPickerDialog(
                title = stringResource(R.string.theme),
                selectedValue = uiState.appTheme,
                onSelect = callbacks.onSetAppTheme,
                onDismiss = { activeDialog = null },
            )

            // The MTU dialog gets the current uiState.mtu each time it is drawn, so a changed MTU
            // resets the dialog's text through its remember key.
            ActiveSettingDialog.MtuPicker -> MikuMtuDialog(
                currentMtu = uiState.mtu,
                onSetMtu = callbacks.onSetMtu,
                onDismiss = { activeDialog = null },
            )

            // The current URL and count come from uiState, and both are reported together through
            // onSetConnectionTestConfig.
            ActiveSettingDialog.UrlTestConfig -> MikuUrlTestDialog(
                currentUrl = uiState.connectionTestURL,
                currentConcurrent = uiState.connectionTestConcurrent,
                onSetConnectionTestConfig = callbacks.onSetConnectionTestConfig,
                onDismiss = { activeDialog = null },
            )

            // densityDpi is read from the current resources when the dialog is composed. The text
            // field falls back to it when no override is stored.
            ActiveSettingDialog.DpiConfig -> MikuDpiDialog(
                dpiValue = uiState.dpiValue,
                actualDensityDpi = context.resources.displayMetrics.densityDpi,
                onApplyDpi = callbacks.onApplyDpi,
                onResetDpi = callbacks.onResetDpi,
                onDismiss = { activeDialog = null },
            )

            is ActiveSettingDialog.Confirm -> MikuConfirmDialog(
                title = dialog.title,
                message = dialog.message,
                confirmText = dialog.confirmText,
                dismissText = dialog.dismissText,
                onConfirm = dialog.onConfirm,
                onDismiss = { activeDialog = null },
            )

            // With no dialog active, nothing is drawn.
            null -> Unit
        }
    }

/**
 * A row with an icon, a title, an optional subtitle, a value pill, and a Slider below them. The
 * Slider moves a local copy of the value, and the caller receives the final position as a Float.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable fun SettingsSliderRow(
    iconRes: Int, title: String, subtitle: String? = null, value: Float, range: ClosedFloatingPointRange<Float>, steps: Int, valueLabel: String, onValueChange: (Float) -> Unit, onLongClick: (() -> Unit)? = null) {
        // When onLongClick is given, the whole block gets a combinedClickable with an empty tap
        // handler, so only long presses do anything; otherwise no click handling is added.
        val sliderModifier = Modifier
            .fillMaxWidth()
            .then(
                if (onLongClick != null) {
                    Modifier.combinedClickable(
                        onClick = {},
                        onLongClick = onLongClick,
                    )
                } else {
                    Modifier
                },
            )
            .padding(horizontal = 16.dp, vertical = 12.dp)
        // The local copy is keyed on value. When the stored value changes from outside, it jumps
        // to the new value; between such changes, drag positions stay local.
        var sliderValue by remember(value) { mutableStateOf(value) }
        Column(
            modifier = sliderModifier
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The badge is always drawn enabled, since this row has no enabled parameter.
                SettingIconBadge(
                    iconRes = iconRes,
                    enabled = true
                )
                Spacer(modifier = Modifier.width(14.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = title, color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Medium,
                    )
                    // The subtitle is shown only when it is non-blank, so a null or empty one
                    // leaves just the title.
                    if (!subtitle.isNullOrBlank()) {
                        Text(
                            subtitle,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
                Spacer(modifier = Modifier.width(10.dp))
                // The pill shows valueLabel from the caller, which is built from the stored value.
                // It updates after the drag is reported and the new state comes back, not while
                // dragging.
                Surface(
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.primaryContainer,
                    contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                ) {
                    Text(
                        modifier = Modifier.padding(horizontal = 9.dp, vertical = 3.dp),
                        text = valueLabel,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            // The Slider below is indented 52 dp, the 38 dp badge plus the 14 dp spacer, so its
            // track starts under the title text.
            Spacer(modifier = Modifier.height(6.dp))
            // The value is only reported once dragging ends
            Slider(
                value = sliderValue,
                onValueChange = { sliderValue = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 52.dp),
                valueRange = range,
                steps = steps,
                onValueChangeFinished = { onValueChange(sliderValue) },
            )
        }
    }

/**
 * A toggle row. Tapping anywhere on the row reports the opposite of checked, and the Switch
 * reports its own new value through the same onCheckedChange. If onLongClick is supplied, a row
 * tap runs it instead of toggling, while the Switch itself still toggles.
 */
@Composable fun SettingsSwitchRow(
    iconRes: Int, title: String, value: String? = null, checked: Boolean, enabled: Boolean = true, onCheckedChange: (Boolean) -> Unit,
    onLongClick: (() -> Unit)? = null) {
        // Disabled rows ignore taps, disable the Switch and dim to 50%. The row does not change
        // checked itself; it waits for the new state to come back from the caller.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    enabled = enabled,
                    onClick = { if (onLongClick != null) onLongClick() else onCheckedChange(!checked) },
                )
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .alpha(if (enabled) 1f else 0.5f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SettingIconBadge(
                iconRes = iconRes,
                enabled = enabled
            )
            Spacer(modifier = Modifier.width(14.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    title, color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium,
                )
                // The value line appears only for non-blank text. Unlike SettingsClickRow, it has
                // no line limit, so long summaries wrap in full.
                if (!value.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        value,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            Spacer(modifier = Modifier.width(10.dp))
            // Because checked comes from the caller, the Switch shows the stored state and flips
            // only once the callback's change reaches uiState.
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                enabled = enabled,
            )
        }
    }

/**
 * A row that previews the current primary color as a 28 dp circle at its end. It calls onClick
 * only when enabled.
 */
@Composable fun SettingsThemeColorRow(enabled: Boolean, onClick: () -> Unit) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    enabled = enabled,
                    onClick = onClick,
                )
                .padding(horizontal = 16.dp, vertical = 14.dp)
                .alpha(if (enabled) 1f else 0.5f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SettingIconBadge(
                iconRes = R.drawable.ic_baseline_color_lens_24,
                enabled = enabled
            )
            Spacer(modifier = Modifier.width(14.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(R.string.theme),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium,
                )
                // The summary line is always shown and, unlike SettingsClickRow's value line, has
                // no line limit.
                Text(
                    text = stringResource(R.string.uwu_theme_settings_summary),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // The background is drawn as a rectangle but is clipped to a circle by the clip before
            // it. The border is drawn with its own CircleShape on top.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(
                        MaterialTheme.colorScheme.primary, RectangleShape)
                    .border(
                        1.5.dp,
                        MaterialTheme.colorScheme.outlineVariant,
                        CircleShape,
                    ),
            )
        }
    }

/**
 * Builds a new SettingsUiState by reading each value from DataStore when called. Nothing is
 * cached, so calling it again picks up writes made since. A few fields are derived instead of
 * copied; those are noted below.
 */
fun fromDataStore(): SettingsUiState {
    val bannerCharacterPreset = DataStore.bannerSettingsCharacter
    // The banner's drawable is resolved from the preset name here, so the UI receives a resource
    // id it can use directly.
    val bannerCharacterRes = BannerSettingsCharacterImageView.resolveDrawable(DataStore.bannerSettingsCharacter)
    val customProfileName = DataStore.customProfileName
    // This value is read by key from configurationStore, with false as the default when the key
    // has never been written.
    val isAutoConnect = DataStore.configurationStore.getBoolean("isAutoConnect", false)
    val serviceMode = DataStore.serviceMode
    val tunImplementation = DataStore.tunImplementation
    val mtu = DataStore.mtu
    val speedInterval = DataStore.speedInterval
    val profileTrafficStatistics = DataStore.profileTrafficStatistics
    val showDirectSpeed = DataStore.showDirectSpeed
    val showGroupInNotification = DataStore.showGroupInNotification
    val confirmProfileDelete = DataStore.confirmProfileDelete
    val alwaysShowAddress = DataStore.alwaysShowAddress
    val meteredNetwork = DataStore.meteredNetwork
    val acquireWakeLock = DataStore.acquireWakeLock
    val hideFromRecentApps = DataStore.hideFromRecentApps
    val logLevel = DataStore.logLevel
    val logBufSize = DataStore.logBufSize
    // Only whether a global custom config exists is kept; its text is not put into the state.
    val hasGlobalCustomConfig = DataStore.globalCustomConfig.isNotBlank()
    val proxyApps = DataStore.proxyApps
    val bypassLan = DataStore.bypassLan
    val bypassLanInCore = DataStore.bypassLanInCore
    val trafficSniffing = DataStore.trafficSniffing
    val resolveDestination = DataStore.resolveDestination
    val ipv6Mode = DataStore.ipv6Mode
    val rulesProvider = DataStore.rulesProvider
    val rulesGeositeUrl = DataStore.rulesGeositeUrl
    val rulesGeoipUrl = DataStore.rulesGeoipUrl
    val remoteDns = DataStore.remoteDns
    // A missing strategy key falls back to "auto". The direct strategy is read from the key
    // domain_strategy_for_server.
    val domainStrategyForRemote = DataStore.configurationStore.getString("domain_strategy_for_remote") ?: "auto"
    val directDns = DataStore.directDns
    val domainStrategyForDirect = DataStore.configurationStore.getString("domain_strategy_for_server") ?: "auto"
    val enableDnsRouting = DataStore.enableDnsRouting
    val enableFakeDns = DataStore.enableFakeDns
    val mixedPort = DataStore.mixedPort
    val appendHttpProxy = DataStore.appendHttpProxy
    val allowAccess = DataStore.allowAccess
    val connectionTestURL = DataStore.connectionTestURL
    val connectionTestConcurrent = DataStore.connectionTestConcurrent
    val enableClashAPI = DataStore.enableClashAPI
    val networkChangeResetConnections = DataStore.networkChangeResetConnections
    val wakeResetConnections = DataStore.wakeResetConnections
    val globalAllowInsecure = DataStore.globalAllowInsecure
    val allowInsecureOnRequest = DataStore.allowInsecureOnRequest
    // A blank stored TLS version becomes "1.2", so the TLS row and its dialog always have a value
    // to match.
    val appTLSVersion = DataStore.appTLSVersion.ifBlank { "1.2" }
    val appTheme = DataStore.appTheme
    val canDynamicColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    // This is true only on SDK 31 or newer and when the stored theme equals 22. On older devices
    // it is false, whatever theme is stored.
    val dynamicColorEnabled = canDynamicColor && DataStore.appTheme == 22
    // The same SDK 31 check as canDynamicColor, stored as its own field in the state.
    val supportsDynamicTheme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    val nightTheme = DataStore.nightTheme
    // Taken from Theme.usingNightMode() at call time, not from the stored nightTheme.
    val usingNightMode = Theme.usingNightMode()
    val trueBlackEnabled = DataStore.trueBlackEnabled
    val boldFontEnabled = DataStore.boldFontEnabled
    val fontSize = DataStore.fontSize
    val dpiValue = DataStore.dpiValue
    // The app's locales are joined as language tags, and a few tags are rewritten to shorter
    // forms; for example, "ru-RU" becomes "ru". Any other tag passes through unchanged and is
    // shown raw by labelFor if no option matches.
    val appLanguage = AppCompatDelegate.getApplicationLocales().toLanguageTags().let {
             when (it) {
                "ru-RU" -> "ru"
                "zh-Hant-TW" -> "zh-TW"
                "in" -> "id"      // Fix indonesian
                else -> it
             }
         }
    val soundOnConnect = DataStore.soundOnConnect
    val showSplashScreen = DataStore.showSplashScreen
    val showWelcomeAnim = DataStore.showWelcomeAnim
    val showBottomBar = DataStore.showBottomBar
    val blurBottomStatus = DataStore.blurBottomStatus
    val blurBottomBlobAnim = DataStore.blurBottomBlobAnim
    val blurBottomRadius = DataStore.blurBottomRadius
    val blurBottomAlpha = DataStore.blurBottomAlpha
    val connectionTestWithIp = DataStore.connectionTestWithIp
    val showIpInTwoLine = DataStore.showIpInTwoLine
    val showFabTimer = DataStore.showFabTimer
    val fabStyle = DataStore.fabStyle
    val doubleColumnProfileList = DataStore.doubleColumnProfileList
    val showQuickActions = DataStore.showQuickActions
    val showSnowflakes = DataStore.showSnowflakes
    val disableBottomSheet = DataStore.disableBottomSheet
    val disableBottomSheetHome = DataStore.disableBottomSheetHome
    val disableParticlesSheet = DataStore.disableParticlesSheet
    // The custom image URIs default to null when not set. The screen treats null and blank alike
    // when deciding whether a long press offers a reset.
    val customSheetBannerUri = DataStore.configurationStore.getString("custom_sheet_banner_uri", null)
    val customProfileBannerUri = DataStore.configurationStore.getString("custom_profile_banner_uri", null)
    val showWeatherInfo = DataStore.showWeatherInfo
    val manualWeatherEnabled = DataStore.manualWeatherEnabled
    val manualWeatherCity = DataStore.manualWeatherCity
    val showWeatherCondition = DataStore.showWeatherCondition
    val hideWeatherCity = DataStore.hideWeatherCity
    return SettingsUiState(
        bannerCharacterKey = bannerCharacterPreset,
        bannerCharacterRes = bannerCharacterRes,
        customProfileName = customProfileName,
        persistAcrossReboot = isAutoConnect,
        serviceMode = serviceMode,
        tunImplementation = tunImplementation,
        mtu = mtu,
        speedInterval = speedInterval,
        profileTrafficStatistics = profileTrafficStatistics,
        showDirectSpeed = showDirectSpeed,
        showGroupInNotification = showGroupInNotification,
        confirmProfileDelete = confirmProfileDelete,
        alwaysShowAddress = alwaysShowAddress,
        meteredNetwork = meteredNetwork,
        acquireWakeLock = acquireWakeLock,
        hideFromRecentApps = hideFromRecentApps,
        logLevel = logLevel,
        logBufSize = logBufSize,
        hasGlobalCustomConfig = hasGlobalCustomConfig,
        proxyApps = proxyApps,
        bypassLan = bypassLan,
        bypassLanInCore = bypassLanInCore,
        trafficSniffing = trafficSniffing,
        resolveDestination = resolveDestination,
        ipv6Mode = ipv6Mode,
        rulesProvider = rulesProvider,
        rulesGeoipUrl = rulesGeoipUrl,
        rulesGeositeUrl = rulesGeositeUrl,
        remoteDns = remoteDns,
        domainStrategyForRemote = domainStrategyForRemote,
        directDns = directDns,
        domainStrategyForServer = domainStrategyForDirect,
        enableDnsRouting = enableDnsRouting,
        enableFakeDns = enableFakeDns,
        mixedPort = mixedPort,
        appendHttpProxy = appendHttpProxy,
        allowAccess = allowAccess,
        connectionTestURL = connectionTestURL,
        connectionTestConcurrent = connectionTestConcurrent,
        enableClashAPI = enableClashAPI,
        networkChangeResetConnections = networkChangeResetConnections,
        wakeResetConnections = wakeResetConnections,
        globalAllowInsecure = globalAllowInsecure,
        allowInsecureOnRequest = allowInsecureOnRequest,
        appTLSVersion = appTLSVersion,
        appTheme = appTheme,
        isDynamicTheme = dynamicColorEnabled,
        supportsDynamicTheme = supportsDynamicTheme,
        nightTheme = nightTheme,
        usingNightMode = usingNightMode,
        trueBlackEnabled = trueBlackEnabled,
        boldFontEnabled = boldFontEnabled,
        fontSize = fontSize,
        dpiValue = dpiValue,
        appLanguageTag = appLanguage,
        soundOnConnect = soundOnConnect,
        showSplashScreen = showSplashScreen,
        showWelcomeAnim = showWelcomeAnim,
        showBottomBar = showBottomBar,
        blurBottomStatus = blurBottomStatus,
        blurBottomBlobAnim = blurBottomBlobAnim,
        blurBottomRadius = blurBottomRadius,
        blurBottomAlpha = blurBottomAlpha,
        connectionTestWithIp = connectionTestWithIp,
        showIpInTwoLine = showIpInTwoLine,
        showFabTimer = showFabTimer,
        fabStyle = fabStyle,
        doubleColumnProfileList = doubleColumnProfileList,
        showQuickActions = showQuickActions,
        showSnowflakes = showSnowflakes,
        disableBottomSheet = disableBottomSheet,
        disableBottomSheetHome = disableBottomSheetHome,
        disableParticlesSheet = disableParticlesSheet,
        customSheetBannerUri = customSheetBannerUri,
        customProfileBannerUri = customProfileBannerUri,
        showWeatherInfo = showWeatherInfo,
        manualWeatherEnabled = manualWeatherEnabled,
        manualWeatherCity = manualWeatherCity,
        showWeatherCondition = showWeatherCondition,
        hideWeatherCity = hideWeatherCity,
        isCheckingUpdate = false,
        bannerEnabled = DataStore.bannerEnabled,
        alternateIconsEnabled = DataStore.alternateIconsEnabled,
        blurBottomStatusNav = DataStore.blurBottomStatusNav,
        blurBottomStatusNetwork = DataStore.blurBottomStatusNetwork,
        blurBottomStatusMemory = DataStore.blurBottomStatusMemory,
        blurBottomStatusNetworkSpeedGraph = DataStore.blurBottomStatusNetworkSpeedGraph,
        blurBottomStatusFreezeNetwork = DataStore.blurBottomStatusFreezeNetwork,
        blurBottomStatusDesensitize = DataStore.blurBottomStatusDesensitize,
        desensitize = DataStore.desensitize,
        showIpInfo = DataStore.showIpInfo,
        connectionTestNotification = DataStore.connectionTestNotification,
    )
    }

/**
 * Returns the label of the first option whose value equals currentValue. If none matches, the
 * value itself is returned; for example, "7" with no option "7" shows "7". With duplicate values,
 * the first option wins. An empty option list always returns the input.
 */
fun labelFor(currentValue: String, options: List<ChoiceOption>): String {
    return options.firstOrNull { option -> option.value == currentValue }?.label ?: currentValue
}

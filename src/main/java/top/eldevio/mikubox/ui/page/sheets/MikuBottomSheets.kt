/*
 * The host-level bottom sheets and the rows they are built from. MikuNavigationSheetContent is the
 * navigation sheet: a compact banner, a two-column grid of cards for the four main pages and a card
 * listing the secondary pages; tapping an entry reports its R.id.nav_* id to onNavigate and
 * changes nothing itself. MikuSheetContainer is the rounded surface every sheet draws on.
 * SheetActionRow, SheetRadioRow, TonalActionPill and SheetExpandToggleTile are the building blocks
 * the sheet bodies share. Everything here is stateless: selection and expansion come in as
 * parameters and every tap goes out through a callback.
 */
package top.eldevio.mikubox.ui.page.sheets

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorratix.widget.BannerSettingsCharacterImageView
import io.nekohasekai.sagernet.database.DataStore
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.eldevio.mikubox.ui.theme.rememberMikuHeroPalette
import top.uwu.mikubox.R

/**
 * The navigation sheet's content. Configuration, Groups, Route and Settings are cards in a
 * two-column grid; Tools, Log and About (with Traffic first when [showTraffic]) are rows in one
 * card below it. The entry whose id equals [selectedId] is highlighted, and tapping any entry calls
 * [onNavigate] with its R.id.nav_* id.
 */
@Composable
fun MikuNavigationSheetContent(selectedId: Int, showTraffic: Boolean, onNavigate: (Int) -> Unit) {
    // The main list depends on no parameter, so it is built once.
    val mainDestinations = remember {
        listOf(
            NavDestination(R.id.nav_configuration, R.string.menu_configuration, R.drawable.ic_baseline_home_24),
            NavDestination(R.id.nav_group, R.string.menu_group, R.drawable.ic_youtube_subscription),
            NavDestination(R.id.nav_route, R.string.menu_route, R.drawable.ic_baseline_add_road_24),
            NavDestination(R.id.nav_settings, R.string.settings, R.drawable.ic_action_settings),
        )
    }
    // With showTraffic the list holds traffic, tools, log and about; without it the traffic entry
    // is left out and three remain.
    val extraDestinations = remember(showTraffic) {
        buildList {
            if (showTraffic) {
                add(NavDestination(R.id.nav_traffic, R.string.menu_traffic, R.drawable.ic_chart_line))
            }
            add(NavDestination(R.id.nav_tools, R.string.menu_tools, R.drawable.baseline_construction_24))
            add(NavDestination(R.id.nav_logcat, R.string.menu_log, R.drawable.ic_baseline_bug_report_24))
            add(NavDestination(R.id.nav_about, R.string.menu_about, R.drawable.ic_baseline_info_24))
        }
    }
    MikuSheetContainer {
        NavigationSheetBody(mainDestinations, selectedId, onNavigate, extraDestinations)
    }
}

/**
 * Banner, destination grid and secondary list of the navigation sheet, emitted into the sheet
 * container's column.
 */
@Composable
private fun NavigationSheetBody(
    mainDestinations: List<NavDestination>,
    selectedId: Int,
    onNavigate: (Int) -> Unit,
    extraDestinations: List<NavDestination>,
) {
    MikuCompactSheetBanner(
        title = stringResource(R.string.app_name) + " \u00b7 1.6.2-UwU",
        subtitle = stringResource(R.string.uwu_author_summary),
    )
    Spacer(modifier = Modifier.height(14.dp))
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Two cards per row; every card has weight 1, so the cards of a row share its width.
        mainDestinations.chunked(2).forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                row.forEach { destination ->
                    val selected = destination.id == selectedId
                    val scheme = MaterialTheme.colorScheme
                    val contentColor = if (selected) scheme.onPrimaryContainer else scheme.onSurface
                    val onClick = remember(onNavigate, destination) {
                        NavDestinationClick(onNavigate, destination, 0)
                    }
                    MikuSoftCard(
                        modifier = Modifier.weight(1f),
                        containerColor = if (selected) scheme.primaryContainer else scheme.surfaceContainerLow,
                        borderColor = if (selected) {
                            scheme.primary.copy(alpha = 0.45f)
                        } else {
                            scheme.outlineVariant.copy(alpha = 0.4f)
                        },
                        cornerRadius = 18.dp,
                        onClick = onClick,
                    ) {
                        NavDestinationTileContent(destination, selected, contentColor)(this)
                    }
                }
            }
        }
    }
    Spacer(modifier = Modifier.height(12.dp))
    // The secondary destinations are divider-separated SheetActionRows in one card.
    MikuSoftCard(
        modifier = Modifier.fillMaxWidth(),
        containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
        cornerRadius = 20.dp,
    ) {
        SheetSectionContent(extraDestinations, selectedId, onNavigate, 2)(this)
    }
}

/**
 * The shared sheet surface: full width, top corners rounded by 28dp, the scheme's surface colour
 * with a tonal elevation of 2dp. [content] is laid out in a padded column.
 */
@Composable
fun MikuSheetContainer(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 2.dp,
    ) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp)) {
            content()
        }
    }
}

/**
 * A full-width banner on the hero gradient: [title] over a muted [subtitle] on the start side and
 * the chosen banner character in the bottom end corner.
 */
@Composable
fun MikuCompactSheetBanner(title: String, subtitle: String) {
    val palette = rememberMikuHeroPalette()
    // Resolved on first composition only; a later change of the setting shows the next time the
    // sheet is composed.
    val character = remember { BannerSettingsCharacterImageView.resolveDrawable(DataStore.bannerSettingsCharacter) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(Brush.linearGradient(listOf(palette.gradientStart, palette.gradientMid, palette.gradientEnd)))
            .padding(horizontal = 18.dp, vertical = 14.dp),
    ) {
        Image(
            painter = painterResource(character),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(64.dp)
                .alpha(0.9f),
            contentScale = ContentScale.Fit,
        )
        // The end padding keeps the text clear of the 64dp character image.
        Column(modifier = Modifier.padding(end = 68.dp)) {
            Text(
                text = title,
                color = palette.onHero,
                fontWeight = FontWeight.ExtraBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = subtitle,
                color = palette.onHeroMuted,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * A clickable full-width sheet row: a 20dp icon and a one-line label. A [selected] row gets a
 * primaryContainer tint behind it and draws icon and label in the primary colour, the label bold.
 */
@Composable
fun SheetActionRow(iconRes: Int, text: String, selected: Boolean = false, onClick: () -> Unit) {
    val scheme = MaterialTheme.colorScheme
    // The background comes before clickable, so the ripple draws over the tint.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (selected) scheme.primaryContainer.copy(alpha = 0.4f) else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (selected) scheme.primary else scheme.onSurfaceVariant,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = if (selected) scheme.primary else scheme.onSurface,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/**
 * A clickable full-width sheet row with a 20dp icon, a label and a trailing radio button; tapping
 * the row or the button calls the same [onClick]. A [selected] row draws icon and label in the
 * primary colour, the label bold.
 */
@Composable
fun SheetRadioRow(iconRes: Int, label: String, selected: Boolean, onClick: () -> Unit) {
    val scheme = MaterialTheme.colorScheme
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (selected) scheme.primary else scheme.onSurfaceVariant,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = if (selected) scheme.primary else scheme.onSurface,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            style = MaterialTheme.typography.bodyLarge,
        )
        RadioButton(selected = selected, onClick = onClick)
    }
}

/**
 * A rounded (16dp) clickable pill with an icon and a bold label. A [highlighted] pill is drawn in
 * primary / onPrimary, any other in secondaryContainer / onSecondaryContainer.
 */
@Composable
fun TonalActionPill(modifier: Modifier, iconRes: Int, text: String, highlighted: Boolean, onClick: () -> Unit) {
    val scheme = MaterialTheme.colorScheme
    val contentColor = if (highlighted) scheme.onPrimary else scheme.onSecondaryContainer
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        color = if (highlighted) scheme.primary else scheme.secondaryContainer,
        contentColor = contentColor,
    ) {
        TonalActionPillContent(iconRes, contentColor, text)()
    }
}

/**
 * A card that opens or closes a section of a sheet: an icon, a chevron that turns 90 degrees when
 * [expanded], the label and a short summary. [onClick] toggles; the caller owns [expanded].
 */
@Composable
fun SheetExpandToggleTile(modifier: Modifier, iconRes: Int, text: String, expanded: Boolean, onClick: () -> Unit) {
    val scheme = MaterialTheme.colorScheme
    // Only the header reads the angle, so only it redraws while the chevron turns.
    val arrowRotation = animateFloatAsState(if (expanded) 90f else 0f, label = "ArrowRot")
    MikuSoftCard(
        modifier = modifier,
        containerColor = if (expanded) scheme.primaryContainer.copy(alpha = 0.55f) else scheme.surfaceContainerLow,
        borderColor = (if (expanded) scheme.primary else scheme.outlineVariant).copy(alpha = 0.45f),
        cornerRadius = 20.dp,
        onClick = onClick,
    ) {
        ExpandToggleTileContent(scheme, text, iconRes, arrowRotation)(this)
    }
}

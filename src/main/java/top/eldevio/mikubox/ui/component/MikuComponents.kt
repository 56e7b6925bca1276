/*
 * The app's shared Compose kit: the two entry points that host a page in the app theme (a
 * fragment's ComposeView and an activity's content), the soft card every page lists its rows in,
 * the gradient hero header that sits above a page's panel with its glass pills and buttons, the
 * round icon badge of setting rows, a small icon action and a pill-shaped segmented tab bar. All
 * composables here are stateless: they draw what they are given and report taps through callbacks.
 */
package top.eldevio.mikubox.ui.component

import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import top.eldevio.mikubox.ui.theme.MikuBoxTheme
import top.eldevio.mikubox.ui.theme.MikuHeroPalette
import top.eldevio.mikubox.ui.theme.mikuContrastColor
import top.eldevio.mikubox.ui.theme.rememberMikuHeroPalette

/**
 * A ComposeView that shows [content] in [MikuBoxTheme], for a fragment's onCreateView. The
 * composition is disposed when the fragment's view lifecycle is destroyed, so it survives the view
 * being detached (for example while the fragment sits on the back stack) but not the view itself.
 */
fun Fragment.mikuComposeView(content: @Composable () -> Unit): View =
    ComposeView(requireContext()).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            // The pages pad their content by the height of MainActivity's bottom dock.
            val dockPx by MikuInsets.effectiveBottomInsetPx.collectAsState()
            val dockDp = with(LocalDensity.current) { dockPx.toDp() }
            CompositionLocalProvider(LocalMikuBottomDockDp provides dockDp) {
                MikuBoxTheme(content = content)
            }
        }
    }

/** Sets the activity's content to [content] in [MikuBoxTheme]. */
fun ComponentActivity.setMikuContent(content: @Composable () -> Unit) {
    setContent { MikuBoxTheme(content = content) }
}

/**
 * A flat rounded card with a thin border; the pages list their rows and sections in it. The
 * content is laid out in a column.
 *
 * @param cornerRadius the radius of the default [shape]; ignored when a shape is passed.
 * @param onClick makes the whole card a tap target; null leaves it inert.
 */
@Composable
fun MikuSoftCard(
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.surfaceContainerLow,
    borderColor: Color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.45f),
    cornerRadius: Dp = 22.dp,
    shape: Shape = RoundedCornerShape(cornerRadius),
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = CardDefaults.cardColors(containerColor = containerColor)
    val border = BorderStroke(1.dp, borderColor)
    if (onClick != null) {
        Card(onClick = onClick, modifier = modifier, shape = shape, colors = colors, border = border, content = content)
    } else {
        Card(modifier = modifier, shape = shape, colors = colors, border = border, content = content)
    }
}

/**
 * The gradient header at the top of a page. The page's panel usually follows with a negative
 * offset, so the header keeps a deep bottom padding that the overlap may cover.
 *
 * From top to bottom: a row with the navigation button (when [onBack] is given) and the [actions],
 * then the [overline], [title] and [summary] with [trailing] at their end, then [content]. An
 * [artworkRes] picture sits in the bottom-end corner behind the text. Everything inside is drawn in
 * the hero's foreground colour: the slots get it as the content colour, and the Material colours
 * that widgets use for text, outlines and indicators are switched to it, so a chip, switch or
 * progress indicator placed in a slot stays visible on the gradient.
 *
 * @param onBack called by the navigation button; null hides the button.
 * @param navigationIcon drawable of the navigation button; null shows the menu icon.
 * @param onArtworkClick makes the artwork a tap target.
 * @param actions buttons at the end of the top row; they get the hero palette so glass buttons
 *   ([MikuHeroGlassIconButton], [MikuHeroGlassPill]) can match the gradient.
 */
@Composable
fun MikuSoftPanelHero(
    title: String,
    onBack: (() -> Unit)? = null,
    overline: String? = null,
    summary: String? = null,
    @DrawableRes navigationIcon: Int? = null,
    @DrawableRes artworkRes: Int? = null,
    onArtworkClick: (() -> Unit)? = null,
    actions: @Composable RowScope.(MikuHeroPalette) -> Unit = {},
    content: @Composable () -> Unit = {},
    trailing: @Composable () -> Unit = {},
) {
    val palette = rememberMikuHeroPalette()
    val scheme = MaterialTheme.colorScheme
    // Widgets in the slots read these roles for their text, outlines and indicators.
    val heroScheme = scheme.copy(
        primary = palette.onHero,
        onPrimary = palette.gradientStart,
        onSurface = palette.onHero,
        onSurfaceVariant = palette.onHeroMuted,
        outline = palette.glassBorder,
        outlineVariant = palette.glassBorder,
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.linearGradient(listOf(palette.gradientStart, palette.gradientMid, palette.gradientEnd)))
            .statusBarsPadding()
            .padding(bottom = 36.dp),
    ) {
        if (artworkRes != null) {
            Image(
                painter = painterResource(artworkRes),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 6.dp)
                    .size(width = 112.dp, height = 116.dp)
                    .then(if (onArtworkClick != null) Modifier.clickable(onClick = onArtworkClick) else Modifier)
                    .alpha(0.94f),
                contentScale = ContentScale.Fit,
            )
        }
        MaterialTheme(colorScheme = heroScheme) {
            CompositionLocalProvider(LocalContentColor provides palette.onHero) {
                Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        if (onBack != null) {
                            val painter = if (navigationIcon != null) painterResource(navigationIcon)
                            else rememberVectorPainter(Icons.Rounded.Menu)
                            val description = if (navigationIcon != null) {
                                stringResource(androidx.appcompat.R.string.abc_action_bar_up_description)
                            } else {
                                stringResource(androidx.compose.ui.R.string.navigation_menu)
                            }
                            HeroGlassIconButton(painter, description, palette, onBack)
                        }
                        Spacer(Modifier.weight(1f))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            actions(palette)
                        }
                    }
                    Spacer(Modifier.height(14.dp))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = if (artworkRes != null) 112.dp else 0.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            if (overline != null) {
                                Text(
                                    text = overline,
                                    color = palette.onHeroMuted,
                                    style = MaterialTheme.typography.labelMedium,
                                    fontWeight = FontWeight.SemiBold,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                            Text(
                                text = title,
                                color = palette.onHero,
                                style = MaterialTheme.typography.headlineSmall,
                                fontWeight = FontWeight.ExtraBold,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                            if (summary != null) {
                                Text(
                                    text = summary,
                                    color = palette.onHeroMuted,
                                    style = MaterialTheme.typography.bodyMedium,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                        trailing()
                    }
                    content()
                }
            }
        }
    }
}

/** The round badge at the start of a setting row: a primary-tinted icon on a soft circle. */
@Composable
fun MikuSettingIconBadge(@DrawableRes iconRes: Int) {
    Box(
        modifier = Modifier
            .size(38.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.65f)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}

/**
 * A pill-shaped row of equally wide tabs; the selected one is filled with the primary colour.
 * Tapping a tab calls [onSelected] with its index, also for the tab already selected.
 */
@Composable
fun MikuSegmentedTabs(
    tabs: List<String>,
    selectedIndex: Int,
    onSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val scheme = MaterialTheme.colorScheme
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(CircleShape)
            .background(scheme.surfaceContainerHigh)
            .padding(4.dp)
            .selectableGroup(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        tabs.forEachIndexed { index, label ->
            val selected = index == selectedIndex
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(CircleShape)
                    .background(if (selected) scheme.primary else Color.Transparent)
                    .selectable(selected = selected, role = Role.Tab, onClick = { onSelected(index) })
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = label,
                    color = if (selected) scheme.primary.mikuContrastColor() else scheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * A small glass pill with one line of text, for figures and shortcuts on a hero gradient.
 *
 * @param onClick makes the pill a tap target; null leaves it inert.
 */
@Composable
fun MikuHeroGlassPill(
    text: String,
    colors: MikuHeroPalette,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(colors.glassContainer)
            .border(1.dp, colors.glassBorder, CircleShape)
            .then(if (onClick != null) Modifier.clickable(role = Role.Button, onClick = onClick) else Modifier)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    ) {
        Text(
            text = text,
            color = colors.onHero,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** A round glass icon button for a hero gradient. */
@Composable
fun MikuHeroGlassIconButton(
    @DrawableRes iconRes: Int,
    contentDescription: String,
    colors: MikuHeroPalette,
    onClick: () -> Unit,
) {
    HeroGlassIconButton(painterResource(iconRes), contentDescription, colors, onClick)
}

@Composable
private fun HeroGlassIconButton(
    painter: Painter,
    contentDescription: String,
    colors: MikuHeroPalette,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(colors.glassContainer)
            .border(1.dp, colors.glassBorder, CircleShape)
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.size(20.dp),
            tint = colors.onHero,
        )
    }
}

/** A compact icon button in the muted content colour, for actions at the edge of a card. */
@Composable
fun MikuSoftIconAction(
    @DrawableRes iconRes: Int,
    contentDescription: String,
    onClick: () -> Unit,
) {
    IconButton(onClick = onClick, modifier = Modifier.size(36.dp)) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

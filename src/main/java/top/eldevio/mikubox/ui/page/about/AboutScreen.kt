/*
 * The about page: a lazy list of the hero, the body (showcase pills, the version and plugin card,
 * the project and credit links, the author card with the maintainer row it opens, and the license
 * section) and a spacer above the bottom dock. The screen is stateless apart from whether the
 * license section and the maintainer row are open; every action goes out through
 * AboutScreenCallbacks. The rows and sections that the pieces in this
 * package share are declared here too.
 */
package top.eldevio.mikubox.ui.page.about

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.component.LocalMikuBottomDockDp
import top.eldevio.mikubox.ui.component.MikuSettingIconBadge
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.uwu.mikubox.R

/** The about page for [uiState]; user actions go to [callbacks]. */
@Composable
internal fun AboutScreen(uiState: AboutUiState, callbacks: AboutScreenCallbacks) {
    val licenseExpanded = rememberSaveable { mutableStateOf(false) }
    val authorExpanded = rememberSaveable { mutableStateOf(false) }
    val content = remember(callbacks, uiState) { AboutListContent(callbacks, uiState, licenseExpanded, authorExpanded) }
    LazyColumn(modifier = Modifier.fillMaxSize(), content = content)
}

/**
 * The body under the hero: the showcase pills, the info card, the link sections, the author card
 * (a tap opens or closes the maintainer row under it, as [authorExpanded] holds) and the license
 * section, which [licenseExpanded] opens and closes.
 */
@Composable
internal fun AboutBody(
    uiState: AboutUiState,
    callbacks: AboutScreenCallbacks,
    licenseExpanded: MutableState<Boolean>,
    authorExpanded: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            ShowcaseOrMaintainerContent(0, callbacks.onOpenUrl)()
        }
        MikuSoftCard(Modifier.fillMaxWidth()) { AboutHeroOrInfoCard(uiState, callbacks)() }
        AboutCardSection(stringResource(R.string.about_section_project), projectLinksContent(callbacks))
        AboutCardSection(stringResource(R.string.about_section_credits), creditLinksContent(callbacks))
        AuthorSpotlightCard(
            title = stringResource(R.string.uwu_hsskyboy),
            subtitle = stringResource(R.string.uwu_maintainer),
            iconRes = R.drawable.ic_github,
            badgeRes = R.string.uwu_maintainer_title,
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
            onClick = { authorExpanded.value = !authorExpanded.value },
            modifier = Modifier.fillMaxWidth(),
        )
        if (authorExpanded.value) {
            MikuSoftCard(Modifier.fillMaxWidth()) { ShowcaseOrMaintainerContent(1, callbacks.onOpenUrl)() }
        }
        MikuSoftCard(Modifier.fillMaxWidth(), onClick = { licenseExpanded.value = !licenseExpanded.value }) {
            LicenseSectionOrTappableCard(licenseExpanded, uiState)()
        }
    }
}

/**
 * A card that puts a person forward: a round icon badge ([iconRes]) beside a small label pill
 * ([badgeRes]), the [title] and the [subtitle], in [contentColor] on [containerColor]. Null parts
 * are left out; the card is tappable when [onClick] is set.
 */
@Composable
internal fun AuthorSpotlightCard(
    title: String?,
    subtitle: String?,
    @DrawableRes iconRes: Int?,
    @StringRes badgeRes: Int?,
    containerColor: Color,
    contentColor: Color,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    MikuSoftCard(modifier, containerColor = containerColor, onClick = onClick) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (iconRes != null) {
                Box(
                    Modifier.size(48.dp).clip(CircleShape).background(contentColor.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(painterResource(iconRes), contentDescription = null, Modifier.size(24.dp), tint = contentColor)
                }
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                if (badgeRes != null) {
                    Text(
                        text = stringResource(badgeRes),
                        modifier = Modifier.clip(CircleShape).background(contentColor.copy(alpha = 0.12f))
                            .padding(horizontal = 10.dp, vertical = 3.dp),
                        color = contentColor,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                if (title != null) {
                    Text(title, color = contentColor, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                }
                if (!subtitle.isNullOrEmpty()) {
                    Text(subtitle, color = contentColor.copy(alpha = 0.8f), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

/** Keeps the end of the list clear of MainActivity's bottom dock. */
@Composable
internal fun AboutNavSpacer() {
    Spacer(Modifier.height(LocalMikuBottomDockDp.current + 24.dp))
}

/** A titled card: [title] above a soft card whose column holds [content]. */
@Composable
internal fun AboutCardSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            modifier = Modifier.padding(horizontal = 6.dp),
            text = title,
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
        )
        MikuSoftCard(Modifier.fillMaxWidth(), content = content)
    }
}

/** One row of an about card: icon badge, [title] and [summary]; clickable when [onClick] is set. */
@Composable
internal fun AboutActionRow(@DrawableRes iconRes: Int, title: String?, summary: String?, onClick: (() -> Unit)?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(role = Role.Button, onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MikuSettingIconBadge(iconRes)
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            if (title != null) {
                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            if (!summary.isNullOrEmpty()) {
                Text(
                    text = summary,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/** The thin line between the rows of an about card. */
@Composable
internal fun AboutDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 16.dp),
        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.45f),
    )
}

/** A round pill with an icon and [label] that calls [onClick]. */
@Composable
internal fun ShowcaseActionPill(@DrawableRes iconRes: Int, label: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSecondaryContainer,
        )
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

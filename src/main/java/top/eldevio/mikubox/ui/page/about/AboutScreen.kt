/*
 * The about page: a lazy list of the hero, the body (showcase pills, the version and plugin card,
 * the project and credit links, the maintainer row and the license section) and a spacer above the
 * bottom dock. The screen is stateless apart from whether the license section is expanded; every
 * action goes out through AboutScreenCallbacks. The rows and sections that the pieces in this
 * package share are declared here too.
 */
package top.eldevio.mikubox.ui.page.about

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
    val content = remember(callbacks, uiState) { AboutScreenLambda2(callbacks, uiState, licenseExpanded) }
    LazyColumn(modifier = Modifier.fillMaxSize(), content = content)
}

/**
 * The body under the hero: the showcase pills, the info card, the link sections, the maintainer row
 * and the license section, which [licenseExpanded] opens and closes.
 */
@Composable
internal fun AboutBody(uiState: AboutUiState, callbacks: AboutScreenCallbacks, licenseExpanded: MutableState<Boolean>) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            AboutScreenLambda31(0, callbacks.onOpenUrl)()
        }
        MikuSoftCard(Modifier.fillMaxWidth()) { AboutScreenLambda4(uiState, callbacks)() }
        AboutCardSection(stringResource(R.string.about_section_project), projectLinksContent(callbacks))
        AboutCardSection(stringResource(R.string.about_section_credits), creditLinksContent(callbacks))
        MikuSoftCard(Modifier.fillMaxWidth()) { AboutScreenLambda31(1, callbacks.onOpenUrl)() }
        MikuSoftCard(Modifier.fillMaxWidth(), onClick = { licenseExpanded.value = !licenseExpanded.value }) {
            AboutScreenExternalSyntheticLambda12(licenseExpanded, uiState)()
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

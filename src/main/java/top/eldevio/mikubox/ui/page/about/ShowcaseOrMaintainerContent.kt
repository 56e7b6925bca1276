/*
 * Draws two pieces of an about page into whatever composition invokes it: a row of three action
 * pills, or a maintainer row with a round icon badge beside a title and a set of author link
 * chips. One object carries an integer selector and the shared URL opener, and invoke dispatches
 * on the selector. Click handlers are built from the opener and cached in the composition, so they
 * keep their identity across recompositions while the opener stays the same.
 */
package top.eldevio.mikubox.ui.page.about

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.page.settings.AuthorLinkChipsRow
import top.uwu.mikubox.R

class ShowcaseOrMaintainerContent(
    val classId: Int,
    val openUrl: (String) -> Unit,
) {

    // classId 0 renders the showcase pills, any other id the maintainer row
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> ShowcasePills()
            else -> MaintainerCard()
        }
    }

    @Composable
    private fun ShowcasePills() {
        // Each pill has its own cached handler, built with selectors 2, 3 and 4 of
        // LinkOrMenuAction, which hands the link to the opener.
        val github = remember(openUrl) { LinkOrMenuAction(2) { openUrl(it as String) } }
        ShowcaseActionPill(R.drawable.ic_github, stringResource(R.string.github), github)
        val version = remember(openUrl) { LinkOrMenuAction(3) { openUrl(it as String) } }
        ShowcaseActionPill(R.drawable.ic_baseline_update_24, stringResource(R.string.app_version), version)
        val telegram = remember(openUrl) { LinkOrMenuAction(4) { openUrl(it as String) } }
        ShowcaseActionPill(R.drawable.ic_qu_shadowsocks_foreground, stringResource(R.string.telegram), telegram)
    }

    @Composable
    private fun MaintainerCard() {
        // Fills the available width and pads it by 16 and 14; children are centred vertically, so
        // the 40 badge and the text column line up on their midlines.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The badge is a 40 circle in primaryContainer; the 20 icon is tinted with
            // onPrimaryContainer and has no content description.
            Box(
                modifier = Modifier.size(40.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_action_copyright),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onPrimaryContainer,
                )
            }
            Spacer(Modifier.width(14.dp))
            // The text column takes all the width left after the badge and spacer.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(
                    text = stringResource(R.string.uwu_maintainer_title),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The chip row receives the same opener, so its links go through the caller's URL
                // handler.
                AuthorLinkChipsRow(openUrl)
            }
        }
    }
}

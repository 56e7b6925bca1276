/*
 * Renders one of many small, fixed pieces of settings UI (titles, hints, labels, badges and a
 * progress row) from a single class whose integer selector is fixed at construction. Each instance
 * is a composable function value. Callers build it with a chosen id and pass it to a content slot,
 * and invoke then branches once on that id to emit the matching block. The selector never changes
 * after construction, so one instance always draws the same content. Ids with no dedicated branch
 * fall through to a default title.
 */
package top.eldevio.mikubox.ui.page.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import top.uwu.mikubox.R

// Shared composable content for the settings screen; classId selects which block is rendered.
class SettingsDialogLabels : @Composable (Composer, Int) -> Unit {

    /**
     * Set once by a constructor and read only by invoke. Values 0 to 23 have dedicated branches;
     * any other value, negative ones included, gets the default panel URL title.
     */
    val classId: Int

    // The single-argument form always selects the first block.
    constructor(@Suppress("UNUSED_PARAMETER") id: Int) {
        classId = 0
    }

    /**
     * The byte only separates this overload from the one-argument form and is never read. So
     * SettingsDialogLabels(9, 0) draws the badge row for branch 9, while
     * SettingsDialogLabels(9) draws branch 0.
     */
    constructor(id: Int, @Suppress("UNUSED_PARAMETER") marker: Byte) {
        classId = id
    }

    /**
     * Runs on every recomposition of the caller. Because classId is immutable, the same instance
     * takes the same branch each time.
     */
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> SettingsGroupDivider()
            // Branches 1 and 17 emit nothing, which leaves the caller's slot empty.
            1 -> {}
            // Stacks the bold title over its smaller help text, with 4dp between them and both
            // aligned to the start edge.
            2 -> Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.mtu),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = stringResource(R.string.mtu_help),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // A literal range label, shown without localization, unlike the resource-backed
            // strings around it.
            3 -> Text("1000 - 10000")
            4 -> Text(
                text = stringResource(R.string.connection_test_url),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
            5 -> Text(stringResource(R.string.connection_test_url))
            6 -> Text(stringResource(R.string.test_concurrency))
            7 -> Text(
                text = stringResource(R.string.pref_custom_dpi),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
            8 -> Text("DPI (200 - 500)")
            // Branches 9 and 10 share one badge layout: a 13dp icon with a null content
            // description, so it is treated as decorative, beside bold single-line text. Only the
            // icon resource and the text differ.
            9 -> Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_github),
                    contentDescription = null,
                    modifier = Modifier.size(13.dp),
                )
                Text(
                    text = "ExampleDev",
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
            }
            10 -> Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_baseline_person_24),
                    contentDescription = null,
                    modifier = Modifier.size(13.dp),
                )
                Text(
                    text = "ExampleAuthor",
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
            }
            11 -> Text(stringResource(R.string.hostchecker_hint_url))
            12 -> Text(stringResource(R.string.hostchecker_hint_ip))
            13 -> Text(stringResource(R.string.hip_hint))
            14 -> Text(stringResource(R.string.hf_hint))
            15 -> Text(stringResource(R.string.nat_stun_server_hint))
            16 -> Text(
                text = stringResource(R.string.error_title),
                fontWeight = FontWeight.Bold,
            )
            17 -> {}
            18 -> Text(
                text = stringResource(R.string.start),
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Bold,
            )
            // Branches 19 and 20 produce the same bold import label.
            19 -> Text(
                text = stringResource(R.string.backup_import),
                fontWeight = FontWeight.Bold,
            )
            20 -> Text(
                text = stringResource(R.string.backup_import),
                fontWeight = FontWeight.Bold,
            )
            // An indeterminate spinner beside the importing message, filling the width with a 16dp
            // gap between them. The indicator takes no progress value, so it keeps animating for
            // as long as the caller renders this block.
            21 -> Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(28.dp),
                    strokeWidth = 3.dp,
                )
                Text(
                    text = stringResource(R.string.backup_importing),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            22 -> Text(
                text = stringResource(R.string.confirm),
                fontWeight = FontWeight.Bold,
            )
            // A body-styled reset message. Any id above 23 or below 0 skips every branch and lands
            // on the bold panel URL title.
            23 -> Text(
                text = stringResource(R.string.reset_settings_message),
                style = MaterialTheme.typography.bodyMedium,
            )
            else -> Text(
                text = stringResource(R.string.set_panel_url),
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

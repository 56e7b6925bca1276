/*
 * The notice the profiles page shows in place of cards when the selected group holds no profiles.
 */
package top.eldevio.mikubox.ui.page.profiles

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.uwu.mikubox.R

/**
 * A card saying that the group is empty.
 *
 * @param canCreate also tells how to fill the group, for pages where the user can add profiles.
 */
@Composable
fun MikuProfilesEmptyState(canCreate: Boolean) {
    MikuSoftCard(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Column(Modifier.padding(20.dp)) {
            Text(
                text = stringResource(R.string.profiles_empty_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            if (canCreate) {
                Text(
                    text = stringResource(R.string.profiles_empty_hint),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 6.dp),
                )
            }
        }
    }
}

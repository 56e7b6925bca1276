/*
 * Builds the content for group-page bottom sheets with factory functions that take click callbacks
 * and return a composable lambda with a ColumnScope receiver. Calling a factory composes nothing.
 * The caller invokes the returned lambda inside a column-scoped slot, and only then are string
 * resources resolved and rows emitted. Each block stacks two full-width tappable rows separated by
 * an inset, translucent divider. The share and export blocks build their rows with SheetActionRow,
 * while the backup block lays its rows out inline.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import top.eldevio.mikubox.ui.component.MikuSettingIconBadge
import top.uwu.mikubox.R

/**
 * Both callbacks are captured in the returned lambda: primaryAction goes to the QR/NFC row and
 * secondaryAction to the clipboard row, so swapping the arguments swaps what each row does.
 */
internal fun GroupSheetColumnContent(
    primaryAction: () -> Unit,
    secondaryAction: () -> Unit
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The label joins two resolved strings with a middle dot: the subscription text first,
        // then the channel.
        SheetActionRow(
            icon = R.drawable.ic_action_qr,
            title = "${stringResource(R.string.share_subscription)} · ${stringResource(R.string.share_qr_nfc)}",
            onClick = primaryAction
        )
        // copy(0.35f) passes alpha as Color.copy's first positional parameter, so the divider is
        // outlineVariant at 35 percent opacity, inset 16dp at each end.
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.outlineVariant.copy(0.35f)
        )
        SheetActionRow(
            icon = R.drawable.ic_content_copy,
            title = "${stringResource(R.string.share_subscription)} · ${stringResource(R.string.action_export_clipboard)}",
            onClick = secondaryAction
        )
    }
}

/**
 * Has the same two-row shape as the share block. The first row exports to the clipboard and the
 * second to a file, and only the first label is a joined pair.
 */
private fun GroupExportSheetColumnContent(
    primaryAction: () -> Unit,
    secondaryAction: () -> Unit
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SheetActionRow(
            icon = R.drawable.ic_content_copy,
            title = "${stringResource(R.string.action_export)} · ${stringResource(R.string.action_export_clipboard)}",
            onClick = primaryAction
        )
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.outlineVariant.copy(0.35f)
        )
        SheetActionRow(
            icon = R.drawable.ic_file_file_upload,
            title = stringResource(R.string.action_export_file),
            onClick = secondaryAction
        )
    }
}

/**
 * Rows here are built inline rather than through SheetActionRow, so each can show a bold title
 * above a smaller summary line.
 */
private fun GroupBackupSheetColumnContent(
    importFile: () -> Unit,
    resetSettings: () -> Unit
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // clickable comes before padding, so the whole padded row area takes taps and shows the
        // ripple, not just the inner content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = importFile)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            MikuSettingIconBadge(iconRes = R.drawable.ic_cloud_download)
            // weight(1f) gives the text column all the width left after the badge and the 14dp
            // gap, so a long summary wraps instead of widening the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.action_import_file),
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    text = stringResource(R.string.backup_import_summary),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.35f)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = resetSettings)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The reset badge is built by hand as a 38dp circle filled with errorContainer at 65
            // percent alpha. The 20dp icon centred in it leaves 9dp on each side, since (38 − 20)
            // / 2 = 9.
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.65f)),
                contentAlignment = Alignment.Center
            ) {
                // contentDescription is null, so accessibility services skip the icon and rely on
                // the title and summary text.
                Icon(
                    painter = painterResource(R.drawable.ic_baseline_refresh_24),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.error
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title uses the error colour, unlike the import title's onSurface, which sets
                // this row apart. The summary keeps onSurfaceVariant to match the import row.
                Text(
                    text = stringResource(R.string.reset_settings),
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    text = stringResource(R.string.reset_settings_message),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

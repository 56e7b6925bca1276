/*
 * The Traffic page: each profile with the traffic the proxy service counted for it (upload,
 * download), under the page header. Stateless: the rows and the menu callback come from the caller.
 */
package top.eldevio.mikubox.ui.page.traffic

import android.text.format.Formatter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.component.LocalMikuBottomDockDp
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.eldevio.mikubox.ui.component.MikuSoftPanelHero
import top.uwu.mikubox.R

/** One profile's counted traffic in bytes. */
data class TrafficRow(val id: Long, val name: String, val tx: Long, val rx: Long)

@Composable
fun TrafficScreen(rows: List<TrafficRow>, onOpenMenu: () -> Unit) {
    val context = LocalContext.current
    Column(Modifier.fillMaxSize()) {
        MikuSoftPanelHero(
            title = stringResource(R.string.menu_traffic),
            onBack = onOpenMenu,
            navigationIcon = R.drawable.ic_navigation_menu,
        )
        if (rows.isEmpty()) {
            Text(stringResource(R.string.traffic_empty), Modifier.padding(24.dp), style = MaterialTheme.typography.bodyLarge)
        }
        LazyColumn(
            contentPadding = PaddingValues(16.dp, 12.dp, 16.dp, LocalMikuBottomDockDp.current + 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(rows, key = { it.id }) { row ->
                MikuSoftCard(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp)) {
                        Text(row.name, style = MaterialTheme.typography.titleMedium)
                        Text(
                            stringResource(
                                R.string.traffic_upload_download,
                                Formatter.formatFileSize(context, row.tx),
                                Formatter.formatFileSize(context, row.rx),
                            ),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        }
    }
}

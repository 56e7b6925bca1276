/*
 * Shows log lines as a searchable, filterable list below a header that offers refresh, send and
 * clear actions and shows how many lines are visible. The caller passes in the lines and the
 * callbacks, and the screen keeps the selected level filter and the search text as local state.
 * Each time the lines, the filter or the query change, the filtered list is rebuilt. That one list
 * feeds the header count, the scroll-to-top effect and the LazyColumn.
 */
package top.eldevio.mikubox.ui.page.logs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.component.LocalMikuBottomDockDp
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.eldevio.mikubox.ui.component.MikuSoftPanelHero
import top.eldevio.mikubox.ui.theme.LocalMikuExtendedColors
import top.eldevio.mikubox.ui.theme.mikuContrastColor
import top.uwu.mikubox.R
import androidx.compose.ui.res.stringResource

/**
 * Filtering happens entirely in this composable, and clearing is left to callbacks.onClearLog.
 * Once the caller supplies a new list, the filter is applied again on recomposition.
 */
@Composable
fun LogcatScreen(list: List<String>, callbacks: LogcatScreenCallbacks) {
    val bottomDock = LocalMikuBottomDockDp.current
    // Keep the list clear of the bottom dock, or leave a fixed gap when there is none
    val listBottomPadding = if (bottomDock > 0.dp) bottomDock + 24.dp else 160.dp
    // Plain remember keeps the filter and query only while this screen stays in composition, so a
    // configuration change resets them to ALL and an empty query.
    var filter by remember { mutableStateOf(LogFilter.ALL) }
    var query by remember { mutableStateOf("") }
    // Keyed on all three inputs so the filter reruns only when one of them changes, not on every
    // recomposition.
    val filtered = remember(list, filter, query) {
        // Both sides are lowercased, so the search ignores case: a query of "  Dns " becomes "dns"
        // and matches a line containing "DNS".
        val q = query.trim().lowercase()
        list.filter { line ->
            val tagOk = when (filter) {
                LogFilter.ALL -> true
                // Both tag spellings are accepted, but the match is case-sensitive, so a line with
                // only "info[" fails this filter.
                LogFilter.INFO -> line.contains("INFO[") || line.contains("[Info]")
                LogFilter.WARN -> line.contains("WARN[") || line.contains("[Warning]")
                LogFilter.ERROR -> line.contains("ERROR[") || line.contains("[Error]")
            }
            // An empty or whitespace-only query passes every line, so only the level filter
            // applies.
            val qOk = q.isEmpty() || line.lowercase().contains(q)
            tagOk && qOk
        }
    }
    val listState = rememberLazyListState()
    // Keyed on the count rather than the content, so a new list of the same length does not jump
    // back to the top.
    LaunchedEffect(filtered.size) {
        if (filtered.isNotEmpty()) listState.scrollToItem(0)
    }
    val c = MaterialTheme.colorScheme
    val mikuExtra = LocalMikuExtendedColors.current
    // The two arguments round only the top-start and top-end corners, so the panel's bottom stays
    // square.
    val shape = RoundedCornerShape(28.dp, 28.dp)

    val accentColor = c.primary
    // The contrast colour is recomputed only when the primary colour changes.
    val accentContentColor = remember(accentColor) { accentColor.mikuContrastColor() }
    val cornerColor = c.outlineVariant.copy(alpha = 0.45f)

    // Takes a Modifier because weight is only available inside the Column's scope, and the caller
    // supplies it.
    val listContent: @Composable (Modifier) -> Unit = { modifier ->
        MikuSoftCard(
            modifier = modifier
                .fillMaxWidth()
                .padding(bottom = listBottomPadding),
            containerColor = c.surfaceContainerLow,
            borderColor = cornerColor,
            cornerRadius = 22.dp
        ) {
            LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp)
            ) {
                // No key is given, so rows are identified by position in the filtered list.
                itemsIndexed(filtered) { index, _ ->
                    LogcatLineComposable(filtered, index, c, mikuExtra)
                }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(c.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The trailing count is the filtered size, not the total number of lines.
        MikuSoftPanelHero(
            title = stringResource(R.string.menu_log),
            onBack = callbacks.onOpenMenu,
            summary = stringResource(R.string.logcat_summary),
            actions = {
                IconButton(onClick = callbacks.onRefresh) {
                    Icon(Icons.Rounded.Refresh, contentDescription = stringResource(R.string.logcat_refresh))
                }
                IconButton(onClick = callbacks.onSendLog) {
                    Icon(Icons.Rounded.Share, contentDescription = stringResource(R.string.logcat_send))
                }
                IconButton(onClick = callbacks.onClearLog) {
                    Icon(Icons.Rounded.Delete, contentDescription = stringResource(R.string.logcat_clear))
                }
            },
            trailing = {
                Text(
                    text = filtered.size.toString(),
                    style = MaterialTheme.typography.titleMedium
                )
            }
        )
        // Panel slides up over the hero's bottom edge
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .offset(y = (-24).dp)
                .clip(shape)
                .background(c.surface)
                .padding(horizontal = 16.dp)
                .padding(top = 14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Each keystroke updates query, which reruns the filter.
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth(),
                leadingIcon = { Icon(Icons.Rounded.Search, contentDescription = null) },
                singleLine = true,
                shape = CircleShape,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = c.surfaceContainerLow,
                    unfocusedContainerColor = c.surfaceContainerLow,
                    focusedBorderColor = accentColor,
                    unfocusedBorderColor = c.outlineVariant.copy(alpha = 0.5f)
                )
            )
            // Horizontal scrolling keeps every chip reachable on narrow screens.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // One chip per LogFilter entry, in declaration order, and tapping a chip replaces
                // the current filter.
                LogFilter.entries.forEach { item ->
                    val selected = item == filter
                    val bg = if (selected) accentColor else c.surfaceContainerHigh
                    // Clipping before clickable keeps the touch ripple inside the circle.
                    Surface(
                        shape = CircleShape,
                        color = bg,
                        contentColor = if (selected) accentContentColor else c.onSurfaceVariant,
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable { filter = item }
                    ) {
                        Text(
                            text = item.label,
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp)
                        )
                    }
                }
            }
            // weight(1f) gives the list all the height left after the search field and the chips.
            listContent(Modifier.weight(1f))
        }
    }
}

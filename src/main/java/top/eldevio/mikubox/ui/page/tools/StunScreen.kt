/*
 * Renders the Compose screens for the app's tools area: a tab page that lists network tools and
 * holds backup controls, one screen per network tool (STUN, host-to-IP, host checker, hostname
 * finder, hotspot proxy, speed test), and a WebView dashboard. Every tool screen is stateless: it
 * draws a UI state object it is given and reports each edit or tap through a callback, so the
 * caller owns all data and must pass back a new state for the view to change. The tool screens
 * share one layout: a `MikuSoftPanelHero` header, then a rounded `Surface` that fills the rest of
 * the column. The only state kept here is local UI state, such as the selected tab, the backup
 * checkboxes, dialog visibility and the WebView's URL.
 */
package top.eldevio.mikubox.ui.page.tools

import android.webkit.WebView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DesktopWindows
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.DialogProperties
import com.dorratix.hostnamefinder.HostnameFinder
import com.dorratix.hostpotproxy.ui.ProxySettings
import com.dorratix.hosttoip.HostToIP
import com.dorratix.ip.hostchecker.HostChecker
import com.dorratix.speedtest.SpeedTestActivity
import io.nekohasekai.sagernet.ui.StunActivity
import io.nekohasekai.sagernet.ui.WebviewFragment
import java.util.Locale
import top.eldevio.mikubox.ui.component.LocalMikuBottomDockDp
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.eldevio.mikubox.ui.component.MikuSoftPanelHero
import top.eldevio.mikubox.ui.page.about.AuthorCardOrUrlConfirmButton
import top.eldevio.mikubox.ui.theme.mikuContrastColor
import top.uwu.mikubox.R

@Composable
fun StunScreen(
    state: StunUiState,
    onServerChange: (String) -> Unit,
    onRunTest: () -> Unit,
    onDismissError: () -> Unit,
    onOpenMenu: () -> Unit,
) {
    // Each screen reads the theme's primary color and derives its button text color from it. The
    // derived value is wrapped in `remember(softBlue)`, so `mikuContrastColor` runs again only
    // when the theme's primary color changes, not on every recomposition.
    val softBlue = MaterialTheme.colorScheme.primary
    val softBlueText = remember(softBlue) { softBlue.mikuContrastColor() }
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header gets the back action and a trailing NAT icon. `onOpenMenu` is the back
        // handler, so leaving this screen is the caller's job.
        MikuSoftPanelHero(
            title = stringResource(R.string.stun_test),
            summary = stringResource(R.string.stun_test_summary),
            overline = stringResource(R.string.tools_network),
            onBack = onOpenMenu,
            navigationIcon = R.drawable.baseline_arrow_back_24,
        ) {
            Icon(painterResource(R.drawable.ic_baseline_nat_24), contentDescription = null)
        }

        // `weight(1f)` gives this surface all of the column's height left below the header. The
        // -20dp offset pulls it up over the header's bottom edge, so its rounded top corners sit
        // on the header.
        Surface(
            modifier = Modifier.weight(1f).fillMaxWidth().offset(y = (-20).dp),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = MaterialTheme.colorScheme.background,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(20.dp),
                modifier = Modifier
                    .padding(14.dp)
                    .fillMaxWidth()
            ) {
                // Controlled field: each keystroke goes only to `onServerChange`, and the text
                // shown changes only after the caller puts it into a new `state.stunServer`. The
                // placeholder appears only while that value is empty.
                OutlinedTextField(
                    value       = state.stunServer,
                    onValueChange = onServerChange,
                    label       = { Text("STUN Server") },
                    placeholder = { Text("stun.voipbuster.com") },
                    leadingIcon = { Icon(Icons.Default.Dns, null) },
                    modifier    = Modifier.fillMaxWidth(),
                    singleLine  = true,
                )

                // Local address info
                AnimatedVisibility(state.localAddress != null) {
                    Surface(
                        shape    = RoundedCornerShape(12.dp),
                        color    = MaterialTheme.colorScheme.surfaceContainerLow,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Column(
                            modifier            = Modifier.padding(14.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Text(
                                stringResource(R.string.stun_local_addr),
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            // `AnimatedVisibility` still draws its content while it animates out,
                            // and by then `localAddress` may already be null. The `?: ""` fallback
                            // keeps the text valid during that exit.
                            Text(
                                state.localAddress ?: "",
                                style      = MaterialTheme.typography.bodyMedium,
                                fontFamily = FontFamily.Monospace
                            )
                        }
                    }
                }

                // Results
                AnimatedVisibility(state.result != null) {
                    // For the same reason the result card is wrapped in `let`. When `result`
                    // becomes null, the exiting block simply draws nothing instead of reading a
                    // missing result.
                    state.result?.let { result ->
                        Surface(
                            shape    = RoundedCornerShape(12.dp),
                            color    = MaterialTheme.colorScheme.surfaceContainerLow,
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Column(
                                modifier = Modifier.padding(14.dp),
                                verticalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                ) {
                                    Text(
                                        stringResource(R.string.stun_mapped_addr),
                                        style = MaterialTheme.typography.labelMedium,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant
                                    )
                                    Text(
                                        "${result.globalIp}:${result.globalPort}",
                                        style      = MaterialTheme.typography.bodyMedium,
                                        fontFamily = FontFamily.Monospace
                                    )
                                }
                                HorizontalDivider()
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                ) {
                                    Text(
                                        stringResource(R.string.stun_nat_type),
                                        style = MaterialTheme.typography.labelMedium,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant
                                    )
                                    // A null NAT type is shown as the localized "unknown" string
                                    // rather than an empty row.
                                    Text(
                                        result.natType ?: stringResource(R.string.stun_unknown),
                                        style = MaterialTheme.typography.bodyMedium
                                    )
                                }
                            }
                        }
                    }
                }

                // The button is never disabled. It stays tappable during a test, but the guard
                // drops those taps, so `onRunTest` fires only when `isTesting` is false.
                Button(
                    onClick = { if (!state.isTesting) onRunTest() },
                    colors = ButtonDefaults.buttonColors(containerColor = softBlue, contentColor = softBlueText),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // The label is the only visible sign of a running test: the testing string
                    // while `isTesting` is true, the normal test title otherwise.
                    Text(
                        if (state.isTesting) stringResource(R.string.stun_testing)
                        else stringResource(R.string.stun_test)
                    )
                }
            }
        }
    }

    // Error dialog
    state.errorMessage?.let { errorMsg ->
        AlertDialog(
            onDismissRequest = onDismissError,
            confirmButton = {
                Button(
                    onClick = onDismissError,
                    colors = ButtonDefaults.buttonColors(containerColor = softBlue, contentColor = softBlueText),
                ) { Text(stringResource(android.R.string.ok)) }
            },
            title = { Text(stringResource(R.string.stun_error_title)) },
            text  = { Text(errorMsg) },
        )
    }
}

// ══════════════════════════════════════════════════════════════════════════
//  Host-to-IP
// ══════════════════════════════════════════════════════════════════════════

@Composable
fun HostToIpScreen(
    state: HostToIpUiState,
    onHostChange: (String) -> Unit,
    onResolve: () -> Unit,
    onBack: () -> Unit,
) {
    val softBlue = MaterialTheme.colorScheme.primary
    // Same remembered contrast color as the STUN screen. It is recomputed only when the primary
    // color changes.
    val softBlueText = remember(softBlue) { softBlue.mikuContrastColor() }
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        MikuSoftPanelHero(
            title = stringResource(R.string.host_to_ip),
            summary = stringResource(R.string.host_to_ip_summary),
            overline = stringResource(R.string.tools_network),
            onBack = onBack,
            navigationIcon = R.drawable.baseline_arrow_back_24,
        ) {
            Icon(painterResource(R.drawable.ic_ip_info), contentDescription = null)
        }

        Surface(
            modifier = Modifier.weight(1f).fillMaxWidth().offset(y = (-20).dp),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = MaterialTheme.colorScheme.background,
        ) {
            // This column scrolls vertically, so a long resolve result can be read in full. The
            // padding is applied after the scroll, so it scrolls along with the content.
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                OutlinedTextField(
                    value = state.host,
                    onValueChange = onHostChange,
                    label = { Text(stringResource(R.string.host_to_ip)) },
                    isError = state.inputError != null,
                    supportingText = state.inputError?.let { error -> { Text(error) } },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Disabled while `isLoading` is true, so only one lookup can be started at a time
                // from this screen.
                Button(
                    onClick = onResolve,
                    enabled = !state.isLoading,
                    colors = ButtonDefaults.buttonColors(containerColor = softBlue, contentColor = softBlueText),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(stringResource(R.string.host_to_ip))
                }
                // The result is a single preformatted string drawn in monospace. When it is empty,
                // nothing appears under the button.
                state.resultText.takeIf { it.isNotEmpty() }?.let { result ->
                    Text(result, style = MaterialTheme.typography.bodyMedium, fontFamily = FontFamily.Monospace)
                }
            }
        }
    }
}

/**
 * A checkbox plus label that toggles as one unit. It reports the new value through
 * `onCheckedChange` and keeps no state of its own, so the caller must pass the updated `checked`
 * back.
 */
@Composable
fun BackupCheckRow(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
) {
    // Modifier order matters here. `clip` comes before `clickable`, so the press ripple gets the
    // 14dp rounded corners. `padding` comes after `clickable`, so the padded area is part of the
    // touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .clickable(enabled = enabled) { onCheckedChange(!checked) }
            .padding(horizontal = 4.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The checkbox gets the same callback and `enabled` flag as the row. A tap on the box and
        // a tap on the label therefore both produce the inverted value.
        Checkbox(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
        Spacer(Modifier.width(6.dp))
        Text(
            label,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

/**
 * Backup export card: three section checkboxes whose values are hoisted to the caller, plus export
 * and share actions. Both actions are only allowed while at least one section is checked.
 */
@Composable
fun BackupExportCard(
    includeProfiles: Boolean,
    onProfilesChange: (Boolean) -> Unit,
    includeRules: Boolean,
    onRulesChange: (Boolean) -> Unit,
    includeSettings: Boolean,
    onSettingsChange: (Boolean) -> Unit,
    contentColor: Color,
    onExport: () -> Unit,
    onShare: () -> Unit,
) {
    // If all three flags are false, there is nothing to export. Both the backup button and the
    // share icon are then disabled.
    val anySelected = includeProfiles || includeRules || includeSettings
    val accent = MaterialTheme.colorScheme.primary
    MikuSoftCard(shape = RoundedCornerShape(24.dp)) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                stringResource(R.string.backup),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                color = accent,
            )
            // The order is profiles (configuration), rules (route), then settings. This matches
            // the order of the three booleans the caller passes to `onExport` and `onShare`.
            BackupCheckRow(stringResource(R.string.menu_configuration), includeProfiles, onProfilesChange)
            BackupCheckRow(stringResource(R.string.menu_route), includeRules, onRulesChange)
            BackupCheckRow(stringResource(R.string.settings), includeSettings, onSettingsChange)
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Button(
                    onClick = onExport,
                    enabled = anySelected,
                    colors = ButtonDefaults.buttonColors(containerColor = accent, contentColor = contentColor),
                ) {
                    Text(stringResource(R.string.backup))
                }
                IconButton(onClick = onShare, enabled = anySelected) {
                    Icon(Icons.Default.Share, contentDescription = null)
                }
            }
        }
    }
}

/**
 * Confirmation dialog for importing a backup. Each section in the candidate can be ticked on or
 * off, and `onConfirm` receives three flags in the order profiles, rules, settings.
 */
@Composable
fun BackupImportDialog(
    candidate: BackupImportCandidate,
    accent: Color,
    onConfirm: (Boolean, Boolean, Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // The three flags are remembered with `candidate` as the key. A new candidate resets them to
    // its `has*` values. Each one starts true only for a section the backup really contains.
    var importProfiles by remember(candidate) { mutableStateOf(candidate.hasProfiles) }
    var importRules by remember(candidate) { mutableStateOf(candidate.hasRules) }
    var importSettings by remember(candidate) { mutableStateOf(candidate.hasSettings) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onConfirm(importProfiles, importRules, importSettings) }) {
                Text(stringResource(android.R.string.ok), color = accent)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) }
        },
        title = { Text(stringResource(R.string.backup)) },
        text = {
            Column {
                // Rows appear only for sections that exist in the backup. An absent section keeps
                // its initial false and can't be switched on, so for a candidate with only
                // settings, `onConfirm` gets (false, false, x).
                if (candidate.hasProfiles) {
                    BackupCheckRow(stringResource(R.string.menu_configuration), importProfiles, { importProfiles = it })
                }
                if (candidate.hasRules) {
                    BackupCheckRow(stringResource(R.string.menu_route), importRules, { importRules = it })
                }
                if (candidate.hasSettings) {
                    BackupCheckRow(stringResource(R.string.settings), importSettings, { importSettings = it })
                }
            }
        },
    )
}

/**
 * Card with the two state-changing backup actions. It only forwards the taps; confirming the reset
 * is left to the caller.
 */
@Composable
fun BackupRestoreAndResetCard(
    onImport: () -> Unit,
    onReset: () -> Unit,
) {
    MikuSoftCard(shape = RoundedCornerShape(24.dp)) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Button(onClick = onImport, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.backup_import))
            }
            // An outlined button with error-colored text marks the reset as the destructive choice
            // next to the filled import button.
            OutlinedButton(onClick = onReset, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.reset_settings), color = MaterialTheme.colorScheme.error)
            }
        }
    }
}

/**
 * Host checker form with four hoisted text fields (host, method, proxy, port), plus check and
 * clear buttons and the raw result. Every field is shown as given and all checking is done by the
 * caller.
 */
@Composable
fun HostCheckerScreen(
    state: HostCheckerUiState,
    onHostChange: (String) -> Unit,
    onProxyChange: (String) -> Unit,
    onMethodChange: (String) -> Unit,
    onPortChange: (String) -> Unit,
    onCheck: () -> Unit,
    onClear: () -> Unit,
    onBack: () -> Unit,
) {
    val softBlue = MaterialTheme.colorScheme.primary
    val softBlueText = remember(softBlue) { softBlue.mikuContrastColor() }
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        MikuSoftPanelHero(
            title = stringResource(R.string.hostchecker_title),
            summary = stringResource(R.string.hostchecker_summay),
            overline = stringResource(R.string.tools_network),
            onBack = onBack,
            navigationIcon = R.drawable.baseline_arrow_back_24,
        ) {
            // The header slot shows a small spinner only while a check is running and is empty
            // otherwise.
            if (state.isChecking) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
        }

        Surface(
            modifier = Modifier.weight(1f).fillMaxWidth().offset(y = (-20).dp),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = MaterialTheme.colorScheme.background,
        ) {
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // The fields are listed as host, method, proxy, port, which is not the order of
                // the callback parameters. Each field is tied to its callback by value here, not
                // by position.
                OutlinedTextField(
                    value = state.host,
                    onValueChange = onHostChange,
                    label = { Text("Host") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = state.selectedMethod,
                    onValueChange = onMethodChange,
                    label = { Text("Method") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = state.proxy,
                    onValueChange = onProxyChange,
                    label = { Text("Proxy") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = state.port,
                    onValueChange = onPortChange,
                    label = { Text("Port") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // `weight(1f)` lets the check button take the row's width left over after the
                    // clear button. It is disabled while `isChecking` is true.
                    Button(
                        onClick = onCheck,
                        enabled = !state.isChecking,
                        colors = ButtonDefaults.buttonColors(containerColor = softBlue, contentColor = softBlueText),
                        modifier = Modifier.weight(1f),
                    ) {
                        Text(stringResource(R.string.hostchecker_title))
                    }
                    // Clear has no `enabled` flag, so it can be tapped even during a running
                    // check. What clearing does is up to `onClear`.
                    OutlinedButton(onClick = onClear) {
                        Icon(Icons.Default.Clear, contentDescription = null)
                    }
                }
                // A smaller monospace style is used here than on the host-to-IP screen, so longer
                // multi-line check output fits on screen.
                state.logs.takeIf { it.isNotEmpty() }?.joinToString("\n")?.let { result ->
                    Text(result, style = MaterialTheme.typography.bodySmall, fontFamily = FontFamily.Monospace)
                }
            }
        }
    }
}

/**
 * Hostname finder form: an input and a port field, search and clear buttons, and a lazily built
 * list with one row per hostname in `state.results`.
 */
@Composable
fun HostnameFinderScreen(
    state: HostnameFinderUiState,
    onInputChange: (String) -> Unit,
    onPortChange: (String) -> Unit,
    onSearch: () -> Unit,
    onClear: () -> Unit,
    onBack: () -> Unit,
) {
    val softBlue = MaterialTheme.colorScheme.primary
    val softBlueText = remember(softBlue) { softBlue.mikuContrastColor() }
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        MikuSoftPanelHero(
            title = stringResource(R.string.hostname_finder),
            summary = stringResource(R.string.hostname_finder_summary),
            overline = stringResource(R.string.tools_network),
            onBack = onBack,
            navigationIcon = R.drawable.baseline_arrow_back_24,
        ) {
            if (state.isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
        }

        Surface(
            modifier = Modifier.weight(1f).fillMaxWidth().offset(y = (-20).dp),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = MaterialTheme.colorScheme.background,
        ) {
            // Unlike the other tool screens, this column is not wrapped in `verticalScroll`. A
            // `LazyColumn` inside a vertically scrolling parent would get unbounded height and
            // fail, so here the list takes the remaining space and scrolls by itself.
            Column(
                modifier = Modifier.fillMaxSize().padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                OutlinedTextField(
                    value = state.host,
                    onValueChange = onInputChange,
                    label = { Text(stringResource(R.string.hostname_finder)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = state.port,
                    onValueChange = onPortChange,
                    label = { Text("Port") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(
                        onClick = onSearch,
                        enabled = !state.isLoading,
                        colors = ButtonDefaults.buttonColors(containerColor = softBlue, contentColor = softBlueText),
                        modifier = Modifier.weight(1f),
                    ) {
                        Text(stringResource(R.string.hostname_finder))
                    }
                    OutlinedButton(onClick = onClear) {
                        Icon(Icons.Default.Clear, contentDescription = null)
                    }
                }
                // Only the visible hostnames are composed, so a long result list stays cheap. An
                // empty result text draws no rows.
                LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(state.resultText.lines().filter { it.isNotBlank() }) { hostname ->
                        Text(hostname, style = MaterialTheme.typography.bodyMedium, fontFamily = FontFamily.Monospace)
                    }
                }
            }
        }
    }
}

/**
 * Hotspot proxy control. It shows running or stopped status and offers exactly one action, stop
 * while running and start otherwise.
 */
@Composable
fun HotspotProxyScreen(
    state: HotspotProxyUiState,
    onStart: () -> Unit,
    onStop: () -> Unit,
    onBack: () -> Unit,
) {
    val softBlue = MaterialTheme.colorScheme.primary
    val softBlueText = remember(softBlue) { softBlue.mikuContrastColor() }
    val softRed = MaterialTheme.colorScheme.error
    val softRedText = remember(softRed) { softRed.mikuContrastColor() }
    // The status text is resolved once and shown twice, in the header slot and as the body title.
    // When running, the port is put into the format string, so port 8080 gives that string with
    // 8080 filled in.
    val status = if (state.isRunning) {
        stringResource(R.string.status_running_port, state.port)
    } else {
        stringResource(R.string.status_stopped)
    }
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        MikuSoftPanelHero(
            title = stringResource(R.string.hotspot_proxy_title),
            summary = stringResource(R.string.hotspot_proxy_summay),
            overline = stringResource(R.string.tools_network),
            onBack = onBack,
            navigationIcon = R.drawable.baseline_arrow_back_24,
        ) {
            Text(status, style = MaterialTheme.typography.labelLarge)
        }

        Surface(
            modifier = Modifier.weight(1f).fillMaxWidth().offset(y = (-20).dp),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = MaterialTheme.colorScheme.background,
        ) {
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // The status color follows `isRunning`: primary while running, error color while
                // stopped.
                Text(
                    status,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = if (state.isRunning) softBlue else softRed,
                )
                // Only one button exists at a time, so `onStart` and `onStop` can never both be
                // offered. The stop button uses the error colors with their own remembered
                // contrast text color.
                if (state.isRunning) {
                    Button(
                        onClick = onStop,
                        colors = ButtonDefaults.buttonColors(containerColor = softRed, contentColor = softRedText),
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(stringResource(R.string.status_stopped))
                    }
                } else {
                    Button(
                        onClick = onStart,
                        colors = ButtonDefaults.buttonColors(containerColor = softBlue, contentColor = softBlueText),
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(stringResource(R.string.hotspot_proxy_title))
                    }
                }
            }
        }
    }
}

/**
 * One clickable row of the tools list: icon, title and summary, all resolved from the entry's
 * resource ids. Only the icon is tinted with `accent`.
 */
@Composable
fun NetworkToolCard(
    entry: NetworkToolEntry,
    accent: Color,
    onClick: () -> Unit,
) {
    MikuSoftCard(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(22.dp), onClick = onClick) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative (no content description). The title and summary texts carry
            // the meaning for accessibility.
            Icon(painterResource(entry.iconRes), contentDescription = null, tint = accent)
            Spacer(Modifier.width(14.dp))
            Column {
                Text(
                    stringResource(entry.titleRes),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    stringResource(entry.summaryRes),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * Draws a 270° arc gauge for a speed in Mbps, with the number and the current scale in the middle.
 * The scale widens in steps as the speed rises.
 */
@Composable
fun SpeedGauge(speedMbps: Float) {
    // Pick the smallest scale that still fits the current speed
    val maxScale = remember(speedMbps) {
        // Only 100, 200, 500 or 1000 is ever chosen. The checks are strict, so 100 still uses 100
        // and 100.1 moves to 200. For example, 350 is above 200 but not 500, so the scale is 500.
        when {
            speedMbps > 500f -> 1000f
            speedMbps > 200f -> 500f
            speedMbps > 100f -> 200f
            else -> 100f
        }
    }
    // The fill fraction is clamped to 0..1. With 350 on the 500 scale, the arc fills 0.7 of its
    // sweep. A speed of 1500 is clamped to a full arc, and a negative value to an empty one. The
    // spring animates changes, including the backward jump when the scale widens: 190 of 200 is
    // 0.95, but 210 of 500 is 0.42.
    val sweep by animateFloatAsState(
        targetValue = (speedMbps / maxScale).coerceIn(0f, 1f),
        animationSpec = spring(stiffness = 200f),
        label = "SpeedGaugeSweep",
    )
    val track = MaterialTheme.colorScheme.surfaceContainerHighest
    val accent = MaterialTheme.colorScheme.primary
    Box(
        modifier = Modifier.size(210.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Inside the 210dp box, the canvas is inset 14dp, which equals the stroke width. The
        // round-capped 14dp stroke therefore stays inside the box edge instead of being clipped.
        Canvas(modifier = Modifier.fillMaxSize().padding(14.dp)) {
            val stroke = Stroke(width = 14.dp.toPx(), cap = StrokeCap.Round)
            // Compose measures arc angles clockwise from the 3 o'clock position. Starting at 135°
            // and sweeping 270° leaves a 90° gap centered at the bottom. The gray track is drawn
            // first so the accent arc paints over it.
            drawArc(track, startAngle = 135f, sweepAngle = 270f, useCenter = false, style = stroke)
            // The accent arc uses the same start angle and covers 270 × sweep degrees. For a sweep
            // of 0.7 that is 189°.
            drawArc(accent, startAngle = 135f, sweepAngle = 270f * sweep, useCenter = false, style = stroke)
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Uses `Locale.US` so the decimal separator is always a dot, whatever the device
            // locale. With two fixed decimals, 12.3 is shown as "12.30".
            Text(
                String.format(Locale.US, "%.2f", speedMbps),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.ExtraBold,
                style = MaterialTheme.typography.headlineMedium.copy(fontFamily = FontFamily.Monospace),
            )
            // Shows the unit and the active range with a middle dot and an en dash, for example
            // "Mbps · 0–500". `toInt` drops the ".0" of the float scale.
            Text(
                "Mbps \u00b7 0\u2013${maxScale.toInt()}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

/**
 * A small card showing one speed-test value with its label. It can be tapped only when `clickable`
 * is true.
 */
@Composable
fun SpeedMetricCard(
    label: String,
    value: String,
    iconRes: Int,
    clickable: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // When not clickable, null is passed as the card's click handler instead of `onClick`, so the
    // callback never runs in that case.
    MikuSoftCard(
        modifier = modifier,
        shape = RoundedCornerShape(22.dp),
        onClick = if (clickable) onClick else null,
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The icon tint is the second sign of clickability: primary when the card can be
            // tapped, the muted variant color when it can't.
            Icon(
                painterResource(iconRes),
                contentDescription = null,
                tint = if (clickable) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                value,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
            )
            Text(
                label,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Speed test screen: a gauge for the live speed, four metric cards (ping, download, upload,
 * server) and one start-or-cancel button. All values come from `state` as ready-to-show strings.
 */
@Composable
fun SpeedTestScreen(
    state: SpeedTestUiState,
    onStart: () -> Unit,
    onStop: () -> Unit,
    onPingClick: () -> Unit,
    onDownloadClick: () -> Unit,
    onUploadClick: () -> Unit,
    onServerClick: () -> Unit,
    onBack: () -> Unit,
) {
    val softBlue = MaterialTheme.colorScheme.primary
    val softBlueText = remember(softBlue) { softBlue.mikuContrastColor() }
    val softRed = MaterialTheme.colorScheme.error
    val softRedText = remember(softRed) { softRed.mikuContrastColor() }
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        MikuSoftPanelHero(
            title = stringResource(R.string.speedtest),
            summary = stringResource(R.string.summary_speed_test),
            overline = stringResource(R.string.tools_network),
            onBack = onBack,
            navigationIcon = R.drawable.baseline_arrow_back_24,
        ) {
            if (state.isRunning) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
        }

        Surface(
            modifier = Modifier.weight(1f).fillMaxWidth().offset(y = (-20).dp),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = MaterialTheme.colorScheme.background,
        ) {
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The gauge gets the raw `liveMbps` float. Choosing the scale and formatting
                // happen inside `SpeedGauge`.
                SpeedGauge(state.liveMbps)
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // `!state.isRunning` is passed as `clickable`, so none of the four cards can
                    // be tapped while a test runs. The equal `weight(1f)` makes the two cards in
                    // each row share the width evenly.
                    SpeedMetricCard(
                        "Ping", state.pingText, R.drawable.ic_baseline_speed_24, !state.isRunning, onPingClick,
                        Modifier.weight(1f),
                    )
                    SpeedMetricCard(
                        "Download", state.downloadText, R.drawable.ic_baseline_speed_24, !state.isRunning,
                        onDownloadClick, Modifier.weight(1f),
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    SpeedMetricCard(
                        "Upload", state.uploadText, R.drawable.ic_baseline_speed_24, !state.isRunning, onUploadClick,
                        Modifier.weight(1f),
                    )
                    SpeedMetricCard(
                        "Server", state.server, R.drawable.ic_baseline_speed_24, !state.isRunning, onServerClick,
                        Modifier.weight(1f),
                    )
                }
                // As on the hotspot screen, only one button exists at a time. The cancel label
                // uses the platform's stock cancel string.
                if (state.isRunning) {
                    Button(
                        onClick = onStop,
                        colors = ButtonDefaults.buttonColors(containerColor = softRed, contentColor = softRedText),
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(stringResource(android.R.string.cancel))
                    }
                } else {
                    Button(
                        onClick = onStart,
                        colors = ButtonDefaults.buttonColors(containerColor = softBlue, contentColor = softBlueText),
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(stringResource(R.string.speedtest))
                    }
                }
            }
        }
    }
}

/**
 * Tab page of the tools area. Tab 0 lists the network tools, and tab 1 holds backup export, import
 * and reset. It also hosts the import, import-progress and reset dialogs. Outside actions all go
 * through `callbacks`; the tab, checkbox and reset-dialog flags are kept locally.
 */
@Composable
fun ToolsScreen(state: ToolsUiState, callbacks: ToolsCallbacks) {
    // `rememberSaveable` keeps the selected tab and the flags below across configuration changes
    // and saved-state restores. Rotating the device does not jump back to the network tab or
    // re-tick unticked boxes.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    // All three export sections start selected, so a first export includes everything unless the
    // user unticks some.
    var exportProfiles by rememberSaveable { mutableStateOf(true) }
    var exportRules by rememberSaveable { mutableStateOf(true) }
    var exportSettings by rememberSaveable { mutableStateOf(true) }
    var showResetDialog by rememberSaveable { mutableStateOf(false) }
    // The list is built once per composition with no keys, since it depends only on constant
    // resource ids and classes. Its size, 7, is also shown in the first chip's label.
    val tools = remember {
        listOf(
            NetworkToolEntry(
                R.string.stun_test, R.string.stun_test_summary,
                R.drawable.ic_baseline_nat_24, StunActivity::class.java
            ),
            NetworkToolEntry(
                R.string.hostname_finder, R.string.hostname_finder_summary,
                R.drawable.ic_domain, HostnameFinder::class.java
            ),
            NetworkToolEntry(
                R.string.host_to_ip, R.string.host_to_ip_summary,
                R.drawable.ic_ip_info, HostToIP::class.java
            ),
            NetworkToolEntry(
                R.string.hotspot_proxy_title, R.string.hotspot_proxy_summay,
                R.drawable.ic_wifi, ProxySettings::class.java
            ),
            NetworkToolEntry(
                R.string.hostchecker_title, R.string.hostchecker_summay,
                R.drawable.ic_baseline_security_24, HostChecker::class.java
            ),
            NetworkToolEntry(
                R.string.speedtest, R.string.summary_speed_test,
                R.drawable.ic_baseline_speed_24, SpeedTestActivity::class.java
            ),
            NetworkToolEntry(
                R.string.menu_dashboard, R.string.dashboard_summary,
                R.drawable.uwu_dashboard, WebviewFragment::class.java
            ),
        )
    }
    // Height of the bottom dock from a composition local. Both tabs add it to their bottom space
    // so the last item can scroll clear of the dock.
    val bottomDock = LocalMikuBottomDockDp.current
    val softBlue = MaterialTheme.colorScheme.primary
    val softBlueText = remember(softBlue) { softBlue.mikuContrastColor() }
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header summary follows the tab: the network tools name on tab 0, the backup name on
        // tab 1.
        MikuSoftPanelHero(
            title = stringResource(R.string.menu_tools),
            summary = if (selectedTab == 0) stringResource(R.string.tools_network)
                      else stringResource(R.string.backup),
            overline = stringResource(R.string.app_name),
            onBack = callbacks.onOpenMenu,
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The two chips act as a two-way switch, because each sets `selectedTab` to its
                // own index and shows itself as selected only for that index.
                FilterChip(
                    selected = selectedTab == 0,
                    onClick = { selectedTab = 0 },
                    label = { Text("${stringResource(R.string.tools_network)} (${tools.size})") },
                )
                FilterChip(
                    selected = selectedTab == 1,
                    onClick = { selectedTab = 1 },
                    label = { Text(stringResource(R.string.backup)) },
                )
            }
        }

        Surface(
            modifier = Modifier.weight(1f).fillMaxWidth().offset(y = (-20).dp),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = MaterialTheme.colorScheme.background,
        ) {
            // Only the active tab is composed. Switching tabs drops the other tab's content,
            // including its scroll position.
            if (selectedTab == 0) {
                // The dock gap is added as content padding, so the list can scroll its last card
                // up past the dock while still drawing behind it.
                LazyColumn(
                    contentPadding = PaddingValues(
                        start = 16.dp, top = 20.dp, end = 16.dp, bottom = bottomDock + 16.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Each card reports its own entry's activity to `onLaunchTool`, so the caller
                    // finds the target from the entry rather than from an index. The accent color
                    // is passed as the icon tint.
                    items(tools) { entry ->
                        NetworkToolCard(entry, softBlue, onClick = { callbacks.onLaunchTool(entry.targetActivity) })
                    }
                }
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(start = 16.dp, top = 20.dp, end = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The export flags live here, not in the card. `onExport` and `onShare` read
                    // them at tap time, so they always get the current three choices in the order
                    // profiles, rules, settings.
                    BackupExportCard(
                        exportProfiles, { exportProfiles = it },
                        exportRules, { exportRules = it },
                        exportSettings, { exportSettings = it },
                        softBlueText,
                        onExport = { callbacks.onExportBackup(exportProfiles, exportRules, exportSettings) },
                        onShare = { callbacks.onShareBackup(exportProfiles, exportRules, exportSettings) },
                    )
                    // Import goes straight to the caller. Reset only opens the local confirmation
                    // dialog, so `onResetSettings` can't run without a second tap.
                    BackupRestoreAndResetCard(
                        onImport = callbacks.onPickImportFile,
                        onReset = { showResetDialog = true },
                    )
                    // A plain column has no content padding like the list has, so the dock gap is
                    // added as a trailing spacer inside the scrolling area.
                    Spacer(Modifier.height(bottomDock + 16.dp))
                }
            }
        }
    }

    // The import dialog shows whenever the caller sets a candidate. It is hidden only when the
    // caller clears `importCandidate` in response to confirm or dismiss.
    state.importCandidate?.let { candidate ->
        BackupImportDialog(candidate, softBlue, callbacks.onConfirmImport, callbacks.onDismissImport)
    }

    // Blocking progress dialog while an import is running
    if (state.isImporting) {
        // The dismiss handler does nothing, the back press and outside-tap dismissals are off, and
        // there are no buttons. The dialog therefore stays until the caller sets `isImporting`
        // back to false.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {},
            title = { Text(stringResource(R.string.backup)) },
            text = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                }
            },
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        )
    }

    // The confirm button first hides the dialog and then calls `onResetSettings`, so the dialog is
    // already closed when the reset's effects arrive. Cancel and an outside tap only hide it.
    if (showResetDialog) {
        AlertDialog(
            onDismissRequest = { showResetDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showResetDialog = false
                    callbacks.onResetSettings()
                }) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = { showResetDialog = false }) { Text(stringResource(android.R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.reset_settings)) },
            text = { Text(stringResource(R.string.reset_settings_message)) },
        )
    }
}

/**
 * A dashboard that embeds one WebView. Its header offers reload, an edit-URL dialog, close and a
 * desktop-mode switch; a closed page gives way to a card that brings it back. A confirmed URL edit
 * is reported to the caller through `onUrlChange`.
 */
@Composable
fun WebviewScreen(
    url: String,
    onOpenMenu: () -> Unit,
    onUrlChange: (String) -> Unit,
) {
    val context = LocalContext.current
    // `url` only seeds the saved value. Once saved, `currentUrl` wins, and later changes to the
    // `url` parameter are not picked up by this screen.
    val urlState = rememberSaveable { mutableStateOf(url) }
    val currentUrl by urlState
    var desktopMode by rememberSaveable { mutableStateOf(false) }
    val editDialogState = rememberSaveable { mutableStateOf(false) }
    var showEditDialog by editDialogState
    // Set by the hero's close, cleared by refresh, the closed card and a newly entered URL.
    val isClosed = remember { mutableStateOf(false) }
    // The WebView is created once per composition and reused across recompositions. It is not
    // saved, so after a recreation a new instance loads the last saved `currentUrl`.
    val webView = remember {
        // A process-wide static switch: turning remote contents debugging off here affects every
        // WebView in the app, not just this one.
        WebView.setWebContentsDebuggingEnabled(false)
        WebView(context).apply {
            settings.domStorageEnabled = true
            settings.javaScriptEnabled = true
            webViewClient = WebviewScreenWebViewClient()
            // The first load happens when the view is built, before it is attached. This is the
            // only place the initial URL is loaded; later loads come from the edit dialog, reload
            // (back, on a closed panel), close (about:blank) and the closed card.
            loadUrl(currentUrl)
        }
    }
    // Destroys the WebView when this screen leaves the composition, so its native resources are
    // released along with it.
    DisposableEffect(webView) {
        onDispose { webView.destroy() }
    }
    val bottomDock = LocalMikuBottomDockDp.current
    val softBlue = MaterialTheme.colorScheme.primary
    val softBlueText = remember(softBlue) { softBlue.mikuContrastColor() }
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header summary shows `currentUrl`, the last URL set here, not the page the WebView
        // navigated to later.
        MikuSoftPanelHero(
            title = stringResource(R.string.menu_dashboard),
            summary = currentUrl,
            overline = stringResource(R.string.app_name),
            onBack = onOpenMenu,
            actions = {
                IconButton(onClick = WebviewPanelAction(webView, isClosed, 0)) {
                    Icon(Icons.Default.Refresh, contentDescription = null)
                }
                IconButton(onClick = { showEditDialog = true }) {
                    Icon(Icons.Default.Edit, contentDescription = null)
                }
                IconButton(onClick = WebviewPanelAction(webView, isClosed, 1)) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            },
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.DesktopWindows, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                // The switch only flips a saved flag. The `AndroidView` update block reads that
                // flag and applies it to the WebView settings.
                Switch(checked = desktopMode, onCheckedChange = { desktopMode = it })
            }
        }

        Surface(
            modifier = Modifier.weight(1f).fillMaxWidth().offset(y = (-20).dp),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = MaterialTheme.colorScheme.background,
        ) {
            // The factory just returns the remembered instance. `update` reruns whenever
            // `desktopMode` changes and sets wide viewport and overview mode together, both on or
            // both off. The bottom padding keeps the page clear of the dock.
            AndroidView(
                factory = { webView },
                update = {
                    it.settings.useWideViewPort = desktopMode
                    it.settings.loadWithOverviewMode = desktopMode
                },
                modifier = Modifier.fillMaxSize().padding(bottom = bottomDock),
            )
            WebviewScreenContent(bottomDock.value, webView, isClosed, urlState, softBlue.value.toLong(), softBlueText.value.toLong())()
        }
    }

    if (showEditDialog) {
        // The draft is keyed on `showEditDialog`, so each time the dialog opens it starts from the
        // current URL. A canceled edit is thrown away.
        val inputState = remember(showEditDialog) { mutableStateOf(currentUrl) }
        var input by inputState
        // On confirm, the draft is trimmed; if anything is left, the steps run in order: save it
        // as `currentUrl`, reopen the panel, report it to the caller, resume and load the
        // WebView. The dialog closes either way. Cancel or an outside tap closes without
        // changing the URL.
        AlertDialog(
            onDismissRequest = { showEditDialog = false },
            confirmButton = {
                AuthorCardOrUrlConfirmButton(inputState, urlState, isClosed, onUrlChange, webView, editDialogState,
                    softBlue.value.toLong(), softBlueText.value.toLong())()
            },
            dismissButton = {
                TextButton(onClick = { showEditDialog = false }) { Text(stringResource(android.R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.menu_dashboard)) },
            text = {
                OutlinedTextField(
                    value = input,
                    onValueChange = { input = it },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            },
        )
    }
}

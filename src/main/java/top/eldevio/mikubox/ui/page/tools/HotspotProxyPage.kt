/*
 * The hotspot proxy page that ProxySettings shows: the running or stopped status, the address the
 * devices on the hotspot set as their proxy (the local IP and the proxy port) with a button that
 * copies the IP, and one button that starts or stops the proxy. Like the other tool screens it is
 * stateless: it draws the state it is given and reports taps through the callbacks.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.eldevio.mikubox.ui.component.MikuSoftPanelHero
import top.eldevio.mikubox.ui.theme.mikuContrastColor
import top.uwu.mikubox.R

/**
 * Hotspot proxy page. [onToggleProxy] starts a stopped proxy and stops a running one; [onCopyIp]
 * copies [HotspotProxyUiState.localIp]. The port is shown while the proxy runs (it is 0 otherwise).
 */
@Composable
fun HotspotProxyPage(
    state: HotspotProxyUiState,
    onToggleProxy: () -> Unit,
    onCopyIp: () -> Unit,
    onBack: () -> Unit,
) {
    // The start button and the running status use the primary colour, while the stop button and
    // the stopped status use the error colour. Each contrast text colour is remembered against its
    // base colour, so it is only recomputed when the theme colour changes.
    val softBlue = MaterialTheme.colorScheme.primary
    val softBlueText = remember(softBlue) { softBlue.mikuContrastColor() }
    val softRed = MaterialTheme.colorScheme.error
    val softRedText = remember(softRed) { softRed.mikuContrastColor() }
    // The same status string feeds both the hero line and the larger coloured line below. Only the
    // running form includes the port number.
    val status = if (state.isRunning) {
        stringResource(R.string.status_running_port, state.port)
    } else {
        stringResource(R.string.status_stopped)
    }
    // The page stacks the hero above a surface. Because that surface takes weight(1f), the hero
    // keeps its natural height and the surface gets whatever height is left.
    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        MikuSoftPanelHero(
            title = stringResource(R.string.hotspot_proxy_title),
            summary = stringResource(R.string.hotspot_proxy_summay),
            overline = stringResource(R.string.tools_network),
            onBack = onBack,
            navigationIcon = R.drawable.baseline_arrow_back_24,
        ) {
            Text(status, style = MaterialTheme.typography.labelLarge)
        }

        // The negative 20dp offset pulls the surface up over the bottom of the hero, so its 28dp
        // rounded top corners overlap the hero instead of sitting below it.
        Surface(
            modifier = Modifier.weight(1f).fillMaxWidth().offset(y = (-20).dp),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = MaterialTheme.colorScheme.background,
        ) {
            // verticalScroll comes before padding, so the 20dp padding scrolls with the content.
            // On short screens the toggle button can still be scrolled into view.
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // The status is blue while the proxy runs and red while it is stopped, matching
                // the toggle button's colours below.
                Text(
                    status,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = if (state.isRunning) softBlue else softRed,
                )
                // The address to enter on the other devices, with the copy button beside it.
                MikuSoftCard(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(22.dp)) {
                    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) gives the text column all the width the copy button leaves,
                        // so the button stays at the row's end even for long IPs.
                        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(
                                stringResource(R.string.proxy_ip_label),
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            Text(state.localIp, style = MaterialTheme.typography.titleMedium, fontFamily = FontFamily.Monospace)
                            // While stopped, a dash replaces the port number, so the row reads as
                            // a placeholder rather than showing a port.
                            Text(
                                stringResource(
                                    R.string.hotspot_proxy_port, if (state.isRunning) state.port.toString() else "—"
                                ),
                                style = MaterialTheme.typography.bodyMedium,
                                fontFamily = FontFamily.Monospace,
                            )
                        }
                        // The button does no copying itself; it only reports the tap through
                        // onCopyIp.
                        OutlinedButton(onClick = onCopyIp) {
                            Text(stringResource(R.string.hotspot_copy_ip))
                        }
                    }
                }
                // The button's colours swap with the state: red container while running (the tap
                // stops the proxy), blue while stopped (the tap starts it). The content colours
                // are the remembered contrast colours.
                Button(
                    onClick = onToggleProxy,
                    colors = if (state.isRunning) {
                        ButtonDefaults.buttonColors(containerColor = softRed, contentColor = softRedText)
                    } else {
                        ButtonDefaults.buttonColors(containerColor = softBlue, contentColor = softBlueText)
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // The label reuses existing strings: the stopped-status text while running,
                    // the page title while stopped.
                    Text(
                        stringResource(
                            if (state.isRunning) R.string.status_stopped else R.string.hotspot_proxy_title
                        )
                    )
                }
            }
        }
    }
}

/*
 * Builds the two scrolling tool screens, the STUN check and the host-to-IP lookup, from their UI
 * state objects, and wires each one to the shared check button and host card composables. Data
 * flows one way: the caller passes the current state and callbacks, text edits go out through the
 * change callback, and the button only fires onStunAction (onCheck on the host-to-IP screen). New
 * values therefore appear only when the caller supplies a new state and recomposes. The STUN screen
 * also adds a result card that reads from the optional stunTransResult.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import top.uwu.mikubox.R

@Composable
internal fun StunScreenList(
    stunUiState: StunUiState,
    onPublicIpChange: (String) -> Unit,
    containerColor: Color,
    contentColor: Color,
    onStunAction: () -> Unit
) {
    // navigationBarsPadding keeps the last item clear of the system navigation bar, while the 16dp
    // content padding and 12dp spacing apply around and between all three items.
    LazyColumn(
        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {

        item {
            // The arguments after cardTitle are positional, so their order decides which label
            // goes with which value. Only the IP value is paired with an edit callback, and the
            // port and destination slots receive null.
            StunScreenHostCard(
                cardTitle = stringResource(R.string.stun_screen_public_param_title),
                stringResource(R.string.stun_screen_ip),
                stringResource(R.string.stun_screen_port),
                stringResource(R.string.stun_screen_public_destination),
                stunUiState.stunScreenParameter.publicIp,
                onPublicIpChange,
                stunUiState.stunScreenParameter.publicPort,
                null,
                stunUiState.stunScreenParameter.publicNatDestination,
                null
            )
        }

        item {
            StunScreenButtonContent(onStunAction, containerColor, contentColor)
        }

        item {
            // Every value falls back to "--", both before any result exists (stunTransResult is
            // null) and when a single field is null, so the card always shows the same rows.
            StunScreenResultCard(
                stringResource(R.string.stun_screen_result_title),
                stringResource(R.string.stun_screen_id),
                stringResource(R.string.stun_screen_type),
                stringResource(R.string.stun_screen_public_address),
                stringResource(R.string.stun_screen_public_port),
                stringResource(R.string.stun_screen_public_host),
                stringResource(R.string.stun_screen_local_address),
                stringResource(R.string.stun_screen_local_port),
                stunUiState.stunTransResult?.msgId ?: "--",
                stunUiState.stunTransResult?.stunTChar ?: "--",
                stunUiState.stunTransResult?.srcIp ?: "--",
                stunUiState.stunTransResult?.srcPort ?: "--",
                stunUiState.stunTransResult?.destIp ?: "--",
                stunUiState.stunTransResult?.destPort ?: "--"
            )
        }
    }
}

@Composable
internal fun HostToIpList(
    onCheck: () -> Unit,
    onDomainNameChange: (String) -> Unit,
    containerColor: Color,
    contentColor: Color,
    hostToIpUiState: HostToIpUiState
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // On this screen the button sits above the parameter card, the reverse of the STUN
        // screen's order.
        item {
            StunScreenButtonContent(onCheck, containerColor, contentColor)
        }
        item {
            // This follows the same positional pattern as the STUN host card: the domain name gets
            // onDomainNameChange, and host and transfer get null.
            StunScreenHostCard(
                cardTitle = stringResource(R.string.stun_screen_param_title),
                stringResource(R.string.stun_screen_domain_name),
                stringResource(R.string.stun_screen_host),
                stringResource(R.string.stun_screen_transfer),
                hostToIpUiState.domainName,
                onDomainNameChange,
                hostToIpUiState.host,
                null,
                hostToIpUiState.transfer,
                null
            )
        }
    }
}

/*
 * The rule editor that the route page opens: a plain form for a routing rule's name, what it
 * matches (domains, IPs, ports, source port, network, source, protocol, apps) and where the traffic
 * goes (proxy, bypass, block, or a profile picked in ProfileSelectActivity). The apps are picked in
 * AppListActivity, which keeps its choice in DataStore.routePackages: the editor puts the rule's
 * apps there before opening it and reads them back when it returns. Started with the extra "id" (a
 * Long) it edits that rule; without it, it creates a new one after the last rule. Saving goes through ProfileManager, which tells the
 * rule listeners, so the route page reloads.
 */
package io.nekohasekai.sagernet.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProfileManager
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.RuleEntity
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.ktx.runOnDefaultDispatcher
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.eldevio.mikubox.ui.component.MikuSoftPanelHero
import top.eldevio.mikubox.ui.component.setMikuContent
import top.uwu.mikubox.R

/** One text field of the form: its label, whether it takes several lines, and the rule field. */
private class RuleField(
    @StringRes val label: Int,
    val multiLine: Boolean,
    val get: (RuleEntity) -> String,
    val set: RuleEntity.(String) -> Unit,
)

/** The form's text fields in order; the first is the name, the others are match conditions. */
private val ruleFields = listOf(
    RuleField(R.string.route_name, false, { it.name }, { name = it }),
    RuleField(R.string.route_domains, true, { it.domains }, { domains = it }),
    RuleField(R.string.route_ip, true, { it.ip }, { ip = it }),
    RuleField(R.string.route_port, false, { it.port }, { port = it }),
    RuleField(R.string.route_source_port, false, { it.sourcePort }, { sourcePort = it }),
    RuleField(R.string.route_network, false, { it.network }, { network = it }),
    RuleField(R.string.route_source, true, { it.source }, { source = it }),
    RuleField(R.string.route_protocol, false, { it.protocol }, { protocol = it }),
)

class RouteSettingsActivity : ThemedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An unknown id opens an empty form, which saves as a new rule.
        val rule = intent.getLongExtra("id", 0L).takeIf { it != 0L }
            ?.let { SagerDatabase.rulesDao.getById(it) } ?: RuleEntity().apply { enabled = true }
        setMikuContent {
            var values by rememberSaveable { mutableStateOf(ruleFields.map { it.get(rule) }) }
            var outbound by rememberSaveable { mutableLongStateOf(rule.outbound) }
            var packages by rememberSaveable { mutableStateOf(rule.packages) }
            val pickProfile = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                val id = it.data?.getLongExtra(ProfileSelectActivity.EXTRA_PROFILE_ID, 0L) ?: 0L
                if (it.resultCode == RESULT_OK && id > 0L) outbound = id
            }
            // The picker saves each change at once and has no result, so its choice is read back
            // however it closes.
            val pickApps = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                packages = DataStore.routePackages
            }
            RouteSettingsForm(
                isNew = rule.id == 0L,
                values = values,
                outbound = outbound,
                profileName = remember(outbound) { profileOf(outbound)?.displayName() },
                packages = packages,
                onValue = { index, value -> values = values.toMutableList().also { it[index] = value } },
                onOutbound = { outbound = it },
                onPickProfile = {
                    val intent = Intent(this, ProfileSelectActivity::class.java)
                    profileOf(outbound)?.let { intent.putExtra(ProfileSelectActivity.EXTRA_SELECTED, it) }
                    pickProfile.launch(intent)
                },
                onPickApps = {
                    DataStore.routePackages = packages
                    pickApps.launch(Intent(this, AppListActivity::class.java))
                },
                onSave = { save(rule, values, outbound, packages) },
            )
        }
    }

    /** The profile that [outbound] names, or null for proxy, bypass, block or a deleted profile. */
    private fun profileOf(outbound: Long): ProxyEntity? =
        if (outbound > 0L) SagerDatabase.proxyDao.getById(outbound) else null

    /** Writes the form into [rule], stores it in the background and closes the editor. */
    private fun save(rule: RuleEntity, values: List<String>, outbound: Long, packages: String) {
        ruleFields.forEachIndexed { index, field -> field.set(rule, values[index].trim()) }
        rule.outbound = outbound
        rule.packages = packages.trim()
        runOnDefaultDispatcher {
            if (rule.id == 0L) ProfileManager.createRule(rule) else ProfileManager.updateRule(rule)
        }
        finish()
    }
}

/**
 * The editor's form: one field per entry of ruleFields, the apps row, then the outbound choice,
 * whose last row picks a profile ([profileName] while one is chosen). Save stays disabled while no
 * condition is filled in, since such a rule would match all traffic.
 */
@Composable
private fun RouteSettingsForm(
    isNew: Boolean,
    values: List<String>,
    outbound: Long,
    profileName: String?,
    packages: String,
    onValue: (Int, String) -> Unit,
    onOutbound: (Long) -> Unit,
    onPickProfile: () -> Unit,
    onPickApps: () -> Unit,
    onSave: () -> Unit,
) {
    val apps = packages.lines().filter { it.isNotBlank() }
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState()),
    ) {
        MikuSoftPanelHero(
            title = stringResource(if (isNew) R.string.route_create else R.string.route_edit),
            overline = stringResource(R.string.menu_route),
        )
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ruleFields.forEachIndexed { index, field ->
                OutlinedTextField(
                    value = values[index],
                    onValueChange = { onValue(index, it) },
                    label = { Text(stringResource(field.label)) },
                    singleLine = !field.multiLine,
                    minLines = if (field.multiLine) 2 else 1,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            MikuSoftCard(Modifier.fillMaxWidth(), onClick = onPickApps) {
                Text(
                    stringResource(R.string.route_apps),
                    Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(
                    if (apps.isEmpty()) stringResource(R.string.route_apps_none) else apps.joinToString("\n"),
                    Modifier.padding(16.dp),
                )
            }
            MikuSoftCard {
                Text(
                    stringResource(R.string.route_outbound),
                    Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelLarge,
                )
                OutboundRow(R.string.route_proxy, outbound == RuleEntity.OUTBOUND_PROXY) { onOutbound(RuleEntity.OUTBOUND_PROXY) }
                OutboundRow(R.string.route_bypass, outbound == RuleEntity.OUTBOUND_DIRECT) { onOutbound(RuleEntity.OUTBOUND_DIRECT) }
                OutboundRow(R.string.route_block, outbound == RuleEntity.OUTBOUND_BLOCK) { onOutbound(RuleEntity.OUTBOUND_BLOCK) }
                OutboundRow(profileName ?: stringResource(R.string.route_profile), outbound > 0L, onPickProfile)
            }
            Button(
                onClick = onSave,
                enabled = values.drop(1).any { it.isNotBlank() } || apps.isNotEmpty(),
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.route_save)) }
        }
    }
}

@Composable
private fun OutboundRow(@StringRes label: Int, selected: Boolean, onClick: () -> Unit) =
    OutboundRow(stringResource(label), selected, onClick)

@Composable
private fun OutboundRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = null)
        Text(label)
    }
}

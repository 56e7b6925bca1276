/*
 * The group editor that the groups page opens: a plain form for a group's name, its kind (local or
 * subscription), the subscription link and the order of its profiles. Started with the extra "id"
 * it edits that group; without it, it creates a new one, a subscription when the extra "link"
 * prefills its link. Saving writes the group through
 * SagerDatabase.groupDao and tells GroupManager's listeners, so the groups page reloads and a new
 * subscription gets its first update. Its menu sheet (GroupSettingsMenuBottomSheet) saves or
 * deletes the group.
 */
package io.nekohasekai.sagernet.ui

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.nekohasekai.sagernet.GroupOrder
import io.nekohasekai.sagernet.GroupType
import io.nekohasekai.sagernet.database.GroupManager
import io.nekohasekai.sagernet.group.GroupUpdater
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.database.SubscriptionBean
import io.nekohasekai.sagernet.ktx.runOnDefaultDispatcher
import io.nekohasekai.sagernet.ui.bottomsheet.GroupSettingsMenuBottomSheet
import top.eldevio.mikubox.ui.component.MikuHeroGlassIconButton
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.eldevio.mikubox.ui.component.MikuSoftPanelHero
import top.eldevio.mikubox.ui.component.setMikuContent
import top.eldevio.mikubox.ui.page.sheets.SheetRadioRow
import top.uwu.mikubox.R

class GroupSettingsActivity : ThemedActivity(), GroupSettingsMenuBottomSheet.OnOptionClickListener {

    /** Saves the form as it stands; set while the form is composed. */
    private var apply: () -> Unit = {}
    private lateinit var group: ProxyGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An unknown id opens an empty form, which saves as a new group.
        group = intent.getLongExtra("id", 0L).takeIf { it != 0L }
            ?.let { SagerDatabase.groupDao.getById(it) } ?: ProxyGroup()
        // A new subscription's link handed in by the groups page (its add dialog).
        val prefill = intent.getStringExtra("link")
        setMikuContent {
            var name by rememberSaveable { mutableStateOf(group.name.orEmpty()) }
            var type by rememberSaveable { mutableIntStateOf(if (prefill != null) GroupType.SUBSCRIPTION else group.type) }
            var link by rememberSaveable { mutableStateOf(group.subscription?.link ?: prefill.orEmpty()) }
            var order by rememberSaveable { mutableIntStateOf(group.order) }
            // The menu's Apply follows the Save button's rule: a subscription needs its link.
            apply = { if (type != GroupType.SUBSCRIPTION || link.isNotBlank()) save(group, name, type, link, order) }
            GroupSettingsForm(
                isNew = group.id == 0L,
                name = name,
                type = type,
                link = link,
                order = order,
                onName = { name = it },
                onType = { type = it },
                onLink = { link = it },
                onOrder = { order = it },
                onSave = { apply() },
                onMenu = { GroupSettingsMenuBottomSheet().show(supportFragmentManager, GroupSettingsMenuBottomSheet.TAG) },
            )
        }
    }

    override fun onOptionClicked(optionId: Int) {
        when (optionId) {
            R.id.action_apply -> apply()
            R.id.action_delete -> {
                // As on the groups page, the ungrouped group and one being updated stay.
                if (group.id != 0L && !group.ungrouped && group.id !in GroupUpdater.updating) runOnDefaultDispatcher { GroupManager.deleteGroup(listOf(group)) }
                finish()
            }
        }
    }

    /** Writes the form into [group], stores it in the background and closes the editor. */
    private fun save(group: ProxyGroup, name: String, type: Int, link: String, order: Int) {
        group.name = name.trim()
        group.type = type
        group.order = order
        if (type == GroupType.SUBSCRIPTION) {
            (group.subscription ?: SubscriptionBean().also { group.subscription = it }).link = link.trim()
        }
        runOnDefaultDispatcher {
            if (group.id == 0L) {
                GroupManager.createGroup(group)
            } else {
                SagerDatabase.groupDao.updateGroup(group)
                GroupManager.postUpdate(group)
            }
        }
        finish()
    }
}

/**
 * The editor's form: name, kind, the link of a subscription and the profile order. Save stays
 * disabled while a subscription has no link, since its update would have nothing to fetch.
 */
@Composable
private fun GroupSettingsForm(
    isNew: Boolean,
    name: String,
    type: Int,
    link: String,
    order: Int,
    onName: (String) -> Unit,
    onType: (Int) -> Unit,
    onLink: (String) -> Unit,
    onOrder: (Int) -> Unit,
    onSave: () -> Unit,
    onMenu: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState()),
    ) {
        MikuSoftPanelHero(
            title = stringResource(if (isNew) R.string.group_create else R.string.group_edit),
            overline = stringResource(R.string.app_name),
            actions = { palette ->
                MikuHeroGlassIconButton(R.drawable.ic_baseline_more_vert_24, stringResource(R.string.group_menu), palette, onMenu)
            },
        )
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedTextField(
                value = name,
                onValueChange = onName,
                label = { Text(stringResource(R.string.group_name)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            MikuSoftCard {
                FormHeading(stringResource(R.string.group_type))
                SheetRadioRow(R.drawable.sub_ic_group, stringResource(R.string.sub_local_group), type == GroupType.BASIC) { onType(GroupType.BASIC) }
                SheetRadioRow(R.drawable.sub_ic_subscription, stringResource(R.string.group_type_subscription), type == GroupType.SUBSCRIPTION) {
                    onType(GroupType.SUBSCRIPTION)
                }
            }
            if (type == GroupType.SUBSCRIPTION) {
                OutlinedTextField(
                    value = link,
                    onValueChange = onLink,
                    label = { Text(stringResource(R.string.group_subscription_link)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            MikuSoftCard {
                FormHeading(stringResource(R.string.group_order))
                SheetRadioRow(R.drawable.ic_baseline_low_priority_24, stringResource(R.string.group_order_origin), order == GroupOrder.ORIGIN) {
                    onOrder(GroupOrder.ORIGIN)
                }
                SheetRadioRow(R.drawable.ic_order_alphabetical_ascending, stringResource(R.string.group_order_by_name), order == GroupOrder.BY_NAME) {
                    onOrder(GroupOrder.BY_NAME)
                }
                SheetRadioRow(R.drawable.ic_baseline_timelapse_24, stringResource(R.string.group_order_by_delay), order == GroupOrder.BY_DELAY) {
                    onOrder(GroupOrder.BY_DELAY)
                }
            }
            Button(
                onClick = onSave,
                enabled = type != GroupType.SUBSCRIPTION || link.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.group_save)) }
        }
    }
}

@Composable
private fun FormHeading(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 4.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelLarge,
        fontWeight = FontWeight.Bold,
    )
}

/*
 * The profile editor that the profiles page opens: a plain form of the fields of the profile's bean
 * (name, server, port, then the type's own fields). The profile passes through
 * DataStore.profileCacheStore: opening copies the bean's fields into it, the form edits them there
 * (ConfigEditActivity edits the custom JSON and a custom config's text there too), and Save reads
 * them back into the bean and stores it through ProfileManager. DataStore.editingId names the
 * profile (0: a new one of the extra "type", an R.id.action_new_* id) and DataStore.editingGroup
 * its group; a shortcut starts it with the extra "id" instead. The menu sheet
 * (ProfileSettingsMenuBottomSheet) applies, deletes, moves the profile to another basic group,
 * pins a shortcut to it and opens the custom JSON.
 */
package io.nekohasekai.sagernet.ui.profile

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.nekohasekai.sagernet.GroupType
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProfileManager
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.fmt.*
import io.nekohasekai.sagernet.ktx.runOnDefaultDispatcher
import io.nekohasekai.sagernet.ui.ProfileSelectActivity
import io.nekohasekai.sagernet.ui.ThemedActivity
import io.nekohasekai.sagernet.ui.bottomsheet.ProfileSettingsMenuBottomSheet
import top.eldevio.mikubox.ui.component.MikuHeroGlassIconButton
import top.eldevio.mikubox.ui.component.MikuSoftPanelHero
import top.eldevio.mikubox.ui.component.setMikuContent
import top.uwu.mikubox.R
import java.lang.reflect.Field
import java.lang.reflect.Modifier as JavaModifier

/** A new bean of the profile type that the add-profile sheet's [typeId] (R.id.action_new_*) names. */
fun newProfileBean(typeId: Int): AbstractBean = when (typeId) {
    R.id.action_new_vless -> VLESSBean()
    R.id.action_new_vmess -> VMessBean()
    R.id.action_new_ss -> ShadowsocksBean()
    R.id.action_new_trojan -> TrojanBean()
    R.id.action_new_hysteria -> HysteriaBean()
    R.id.action_new_tuic -> TuicBean()
    R.id.action_new_anytls -> AnyTLSBean()
    R.id.action_new_shadowtls -> ShadowTLSBean()
    R.id.action_new_wg -> WireGuardBean()
    R.id.action_new_socks -> SOCKSBean()
    R.id.action_new_http -> HttpBean()
    R.id.action_new_ssh -> SSHBean()
    R.id.action_new_naive -> NaiveBean()
    R.id.action_new_mieru -> MieruBean()
    R.id.action_new_juicity -> JuicityBean()
    R.id.action_new_trojan_go -> TrojanGoBean()
    R.id.action_new_config -> ConfigBean()
    R.id.action_new_chain -> ChainBean()
    else -> throw IllegalArgumentException("Unknown profile type $typeId")
}

class ProfileSettingsActivity : ThemedActivity(), ProfileSettingsMenuBottomSheet.OnOptionClickListener {

    private val store = DataStore.profileCacheStore
    private lateinit var bean: AbstractBean
    private lateinit var fields: List<Field>

    /** The form's values as the cache store holds them (a flag as "true"/"false"), by field name. */
    private val values = mutableStateMapOf<String, String>()

    private val pickChainProfile = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val id = result.data?.getLongExtra(ProfileSelectActivity.EXTRA_PROFILE_ID, 0L) ?: 0L
        if (id != 0L) put(CHAIN, (chain() + id).joinToString(","))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getLongExtra("id", 0L).takeIf { it != 0L }?.let { id ->
            DataStore.editingId = id
            DataStore.editingGroup = SagerDatabase.proxyDao.getById(id)?.groupId ?: 0L
        }
        val profile = DataStore.editingId.takeIf { it != 0L }?.let { SagerDatabase.proxyDao.getById(it) }
        bean = profile?.getBean() ?: newProfileBean(intent.getIntExtra("type", R.id.action_new_socks))
        fields = fieldsOf(bean)
        if (savedInstanceState == null) for (field in fields) writeField(field)
        setMikuContent { Form() }
    }

    override fun onResume() {
        super.onResume()
        // ConfigEditActivity may have changed a value in the cache store meanwhile.
        for (field in fields) {
            values[field.name] = if (field.type == Boolean::class.javaPrimitiveType) {
                store.getBoolean(field.name, false).toString()
            } else {
                store.getString(field.name).orEmpty()
            }
        }
    }

    private fun put(key: String, value: String) {
        store.putString(key, value)
        values[key] = value
    }

    private fun chain() = store.getString(CHAIN).orEmpty().split(',').mapNotNull { it.toLongOrNull() }

    /** Copies the bean's [field] into the cache store: a flag as a boolean, anything else as text. */
    private fun writeField(field: Field) {
        when (val value = field.get(bean)) {
            is Boolean -> store.putBoolean(field.name, value)
            is List<*> -> store.putString(field.name, value.joinToString(","))
            else -> store.putString(field.name, value?.toString().orEmpty())
        }
    }

    /** Reads the bean's [field] back from the cache store. */
    private fun readField(field: Field) {
        val text = store.getString(field.name).orEmpty()
        when (field.type) {
            Boolean::class.javaPrimitiveType -> field.setBoolean(bean, store.getBoolean(field.name, false))
            Int::class.javaPrimitiveType -> field.setInt(bean, text.trim().toIntOrNull() ?: 0)
            List::class.java -> field.set(bean, chain())
            else -> field.set(bean, text)
        }
    }

    /** Whether the type connects to a server of its own (a custom config and a chain don't). */
    private fun hasServer() = bean !is ConfigBean && bean !is ChainBean

    @Composable
    private fun Form() {
        Column(
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .verticalScroll(rememberScrollState()),
        ) {
            MikuSoftPanelHero(
                title = stringResource(if (DataStore.editingId == 0L) R.string.profile_new else R.string.profile_edit),
                overline = bean.protocolName(),
                actions = { palette ->
                    MikuHeroGlassIconButton(R.drawable.ic_baseline_more_vert_24, stringResource(R.string.profile_menu), palette) {
                        ProfileSettingsMenuBottomSheet().show(supportFragmentManager, ProfileSettingsMenuBottomSheet.TAG)
                    }
                },
            )
            Column(
                Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                for (field in fields) {
                    if (field.name in MENU_FIELDS || (!hasServer() && field.name in SERVER_FIELDS)) continue
                    when {
                        field.name == CHAIN -> ChainList(values[CHAIN].orEmpty().split(',').mapNotNull { it.toLongOrNull() })
                        bean is ConfigBean && field.name == "config" -> OutlinedButton(
                            onClick = { editJson("config") },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text(stringResource(R.string.profile_config_edit)) }
                        field.type == Boolean::class.javaPrimitiveType -> Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(labelOf(field), Modifier.weight(1f))
                            Switch(values[field.name] == "true", onCheckedChange = {
                                store.putBoolean(field.name, it)
                                values[field.name] = it.toString()
                            })
                        }
                        else -> OutlinedTextField(
                            value = values[field.name].orEmpty(),
                            onValueChange = { put(field.name, it) },
                            label = { Text(labelOf(field)) },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
                Button(onClick = ::save, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.profile_save)) }
            }
        }
    }

    /** The chain's profiles in order, each with a remove button, and a button that picks one more. */
    @Composable
    private fun ChainList(ids: List<Long>) {
        Text(stringResource(R.string.profile_chain), color = MaterialTheme.colorScheme.primary)
        ids.forEachIndexed { index, id ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                val name = SagerDatabase.proxyDao.getById(id)?.let { runCatching { it.displayName() }.getOrNull() } ?: "#$id"
                Text(name, Modifier.weight(1f))
                TextButton(onClick = { put(CHAIN, ids.filterIndexed { i, _ -> i != index }.joinToString(",")) }) {
                    Text(stringResource(R.string.profile_chain_remove))
                }
            }
        }
        OutlinedButton(
            onClick = { pickChainProfile.launch(Intent(this, ProfileSelectActivity::class.java)) },
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.profile_chain_add)) }
    }

    /** The field's label: name, server and port have their own, others are their words spelled out. */
    @Composable
    private fun labelOf(field: Field): String = when (field.name) {
        "name" -> stringResource(R.string.profile_field_name)
        "serverAddress" -> stringResource(R.string.profile_field_server)
        "serverPort" -> stringResource(R.string.profile_field_port)
        else -> field.name.replace(Regex("([a-z0-9])([A-Z])"), "$1 $2").lowercase().replaceFirstChar { it.uppercase() }
    }

    private fun editJson(key: String) {
        startActivity(Intent(this, ConfigEditActivity::class.java).putExtra("key", key))
    }

    /**
     * Reads the form back into the bean and stores it: a new profile at the end of the editing
     * group, an open one in place. A type with a server of its own needs the server and a port in
     * 1..65535; without them nothing is saved and the user is told.
     */
    private fun save() {
        val port = store.getString("serverPort")?.trim()?.toIntOrNull()
        if (hasServer() && (store.getString("serverAddress").isNullOrBlank() || port == null || port !in 1..65535)) {
            Toast.makeText(this, R.string.profile_required, Toast.LENGTH_SHORT).show()
            return
        }
        for (field in fields) readField(field)
        bean.serverAddress = bean.serverAddress.trim()
        val id = DataStore.editingId
        val groupId = DataStore.editingGroup
        runOnDefaultDispatcher {
            val profile = SagerDatabase.proxyDao.getById(id)
            if (id == 0L || profile == null) {
                ProfileManager.createProfile(groupId, bean)
            } else {
                ProfileManager.updateProfile(profile.putBean(bean))
            }
        }
        finish()
    }

    override fun onOptionClicked(optionId: Int) {
        val id = DataStore.editingId
        when (optionId) {
            R.id.action_apply -> save()
            R.id.action_delete -> {
                val groupId = DataStore.editingGroup
                if (id != 0L) runOnDefaultDispatcher { ProfileManager.deleteProfile(groupId, id) }
                finish()
            }
            R.id.action_move -> chooseGroup(id)
            R.id.action_create_shortcut -> {
                val shortcut = ShortcutInfoCompat.Builder(this, "profile-$id")
                    .setShortLabel(bean.displayName())
                    .setIcon(IconCompat.createWithResource(this, R.drawable.ic_launcher))
                    .setIntent(Intent(this, ProfileSettingsActivity::class.java).setAction(Intent.ACTION_VIEW).putExtra("id", id))
                    .build()
                ShortcutManagerCompat.requestPinShortcut(this, shortcut, null)
            }
            R.id.action_custom_outbound_json -> editJson("customOutboundJson")
            R.id.action_custom_config_json -> editJson("customConfigJson")
        }
    }

    /** Offers the other basic groups; the chosen one gets the profile, after its own profiles. */
    private fun chooseGroup(id: Long) {
        val targets = SagerDatabase.groupDao.allGroups().filter { it.type == GroupType.BASIC && it.id != DataStore.editingGroup }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.profile_menu_move)
            .setItems(targets.map { it.displayName() }.toTypedArray()) { _, which ->
                val target = targets[which]
                DataStore.editingGroup = target.id
                Toast.makeText(this, getString(R.string.profile_moved, target.displayName()), Toast.LENGTH_SHORT).show()
                runOnDefaultDispatcher {
                    val profile = SagerDatabase.proxyDao.getById(id) ?: return@runOnDefaultDispatcher
                    profile.groupId = target.id
                    profile.userOrder = SagerDatabase.proxyDao.nextOrder(target.id)
                    ProfileManager.updateProfile(profile)
                }
            }
            .show()
    }

    companion object {
        /** The chain's list of profile ids (ChainBean.proxies), kept as "1,2,3". */
        private const val CHAIN = "proxies"
        private val SERVER_FIELDS = setOf("serverAddress", "serverPort")
        /** Edited through the menu sheet, not shown in the form. */
        private val MENU_FIELDS = setOf("customOutboundJson", "customConfigJson")

        /** The bean's editable fields, the base class's first: name, server, port, then the type's own. */
        private fun fieldsOf(bean: AbstractBean): List<Field> =
            generateSequence<Class<*>>(bean.javaClass) { it.superclass }
                .takeWhile { it != Any::class.java }
                .toList().asReversed()
                .flatMap { type -> type.declaredFields.filter { !JavaModifier.isStatic(it.modifiers) } }
                .onEach { it.isAccessible = true }
    }
}

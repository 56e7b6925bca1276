/*
 * A plain editor for one text value of the settings store, such as the global custom config that
 * the settings page opens it for, started with the extras "useConfigStore" = "1" and "key" (the
 * store key). Without "useConfigStore" it edits that key of the profile open in the profile editor
 * (DataStore.profileCacheStore). Save writes the text back under that key and closes, Back leaves
 * it unchanged.
 */
package io.nekohasekai.sagernet.ui.profile

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.ui.ThemedActivity
import top.eldevio.mikubox.ui.component.MikuSoftPanelHero
import top.eldevio.mikubox.ui.component.setMikuContent
import top.uwu.mikubox.R

class ConfigEditActivity : ThemedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val key = intent.getStringExtra("key")
        if (key == null) {
            finish()
            return
        }
        val store = if (intent.getStringExtra("useConfigStore") == "1") DataStore.configurationStore else DataStore.profileCacheStore
        val stored = store.getString(key).orEmpty()
        setMikuContent {
            var text by rememberSaveable { mutableStateOf(stored) }
            ConfigEditForm(
                text = text,
                onText = { text = it },
                onSave = {
                    store.putString(key, text)
                    finish()
                },
                onBack = ::finish,
            )
        }
    }
}

/** The editor's page: a hero with a back button, the multi-line text field and Save. */
@Composable
private fun ConfigEditForm(text: String, onText: (String) -> Unit, onSave: () -> Unit, onBack: () -> Unit) {
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState()),
    ) {
        MikuSoftPanelHero(
            title = stringResource(R.string.global_custom_config),
            overline = stringResource(R.string.app_name),
            onBack = onBack,
            navigationIcon = R.drawable.baseline_arrow_back_24,
        )
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedTextField(
                value = text,
                onValueChange = onText,
                label = { Text(stringResource(R.string.config_edit_hint)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 240.dp),
            )
            Button(onClick = onSave, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.config_edit_save))
            }
        }
    }
}

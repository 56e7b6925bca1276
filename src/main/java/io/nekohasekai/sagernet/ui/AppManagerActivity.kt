/*
 * The per-app proxy manager that the settings page opens. It shows AppSelectorScreen with its mode
 * controls: the mode is kept as DataStore.proxyApps (off, or on) and DataStore.bypass (the chosen
 * apps bypass the proxy instead of using it), and the chosen apps as package names, one a line, in
 * DataStore.proxyAppsPackages, a list of its own (the route rule's app picker, AppListActivity,
 * keeps routePackages). Apps that share a UID are chosen together. Clipboard export writes the
 * bypass flag as the first line and the names after it; import reads them back.
 */
package io.nekohasekai.sagernet.ui

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import io.nekohasekai.sagernet.R
import io.nekohasekai.sagernet.SagerNet
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.utils.PackageCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import top.eldevio.mikubox.ui.component.setMikuContent
import top.eldevio.mikubox.ui.page.apps.AppEntryUi
import top.eldevio.mikubox.ui.page.apps.AppProxyMode
import top.eldevio.mikubox.ui.page.apps.AppSelectorCallbacks
import top.eldevio.mikubox.ui.page.apps.AppSelectorScreen
import top.eldevio.mikubox.ui.page.apps.AppSelectorUiState

class AppManagerActivity : ThemedActivity() {

    private var uiState by mutableStateOf(AppSelectorUiState(showSystemApps = false, showModeControls = true))

    /** Marks the apps whose UID is in [uids], stores their names and shows them selected first. */
    private fun select(uids: Set<Int>) {
        val apps = uiState.apps.map { it.copy(selected = it.uid in uids) }
            .sortedWith(compareBy<AppEntryUi> { !it.selected }.thenBy { it.label })
        DataStore.proxyAppsPackages = apps.filter { it.selected }.joinToString("\n") { it.packageName }
        uiState = uiState.copy(apps = apps)
    }

    private fun selectedUids() = uiState.apps.filter { it.selected }.mapTo(mutableSetOf()) { it.uid }

    /** Lists the installed apps (not this one), marking the stored names as selected. */
    private fun loadApps() = lifecycleScope.launch {
        val apps = withContext(Dispatchers.IO) {
            PackageCache.reload()
            val stored = DataStore.proxyAppsPackages.lines().toSet()
            val infos = PackageCache.installedPackages.filterKeys { it != packageName }.values.mapNotNull { it.applicationInfo }
            val uids = infos.filter { it.packageName in stored }.mapTo(mutableSetOf()) { it.uid }
            infos.map { info ->
                AppEntryUi(
                    packageName = info.packageName,
                    label = info.loadLabel(packageManager).toString(),
                    uid = info.uid,
                    isSystem = info.flags and ApplicationInfo.FLAG_SYSTEM != 0,
                    selected = info.uid in uids,
                )
            }.sortedWith(compareBy<AppEntryUi> { !it.selected }.thenBy { it.label })
        }
        uiState = uiState.copy(apps = apps, isLoading = false)
    }

    /** Reads an exported list: the first line is the bypass flag, the rest are package names. */
    private fun importFromClipboard() {
        val text = SagerNet.clipboard.primaryClip?.getItemAt(0)?.text?.toString()
        if (text.isNullOrEmpty() || !text.contains('\n')) {
            uiState = uiState.copy(statusMessage = getString(R.string.action_import_err))
            return
        }
        val names = text.substringAfter('\n').lines().toSet()
        DataStore.bypass = text.substringBefore('\n').trim().toBoolean()
        uiState = uiState.copy(proxyMode = mode(), statusMessage = getString(R.string.action_import_msg))
        select(uiState.apps.filter { it.packageName in names }.mapTo(mutableSetOf()) { it.uid })
    }

    private fun mode() = when {
        !DataStore.proxyApps -> AppProxyMode.OFF
        DataStore.bypass -> AppProxyMode.BYPASS
        else -> AppProxyMode.PROXY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiState = uiState.copy(
            title = getString(R.string.per_app_proxy_settings_menu),
            subtitle = getString(R.string.settings),
            proxyMode = mode(),
        )
        setMikuContent {
            AppSelectorScreen(
                state = uiState,
                callbacks = AppSelectorCallbacks(
                    onBack = { finish() },
                    onToggleApp = { app -> select(selectedUids().apply { if (!remove(app.uid)) add(app.uid) }) },
                    onToggleSystemApps = { uiState = uiState.copy(showSystemApps = it) },
                    onSelectProxyMode = {
                        DataStore.proxyApps = it != AppProxyMode.OFF
                        DataStore.bypass = it == AppProxyMode.BYPASS
                        DataStore.dirty = true
                        uiState = uiState.copy(proxyMode = it)
                    },
                    // Selects every app that is not a system app.
                    onAutoSelectProxyApps = {
                        select(uiState.apps.filter { !it.isSystem }.mapTo(mutableSetOf()) { it.uid })
                    },
                    onInvertSelections = { select(uiState.apps.mapTo(mutableSetOf()) { it.uid } - selectedUids()) },
                    onClearSelections = { select(emptySet()) },
                    onExportClipboard = {
                        val success = SagerNet.trySetPrimaryClip("${DataStore.bypass}\n${DataStore.proxyAppsPackages}")
                        uiState = uiState.copy(statusMessage = getString(if (success) R.string.action_export_msg else R.string.action_export_err))
                    },
                    onImportClipboard = ::importFromClipboard,
                    onOpenAppSettings = {
                        startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
                    },
                    onDismissStatus = { uiState = uiState.copy(statusMessage = null) },
                ),
            )
        }
        loadApps()
    }
}

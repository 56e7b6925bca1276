/*
 * Lets the user choose which installed apps the route applies to, and keeps that choice in two
 * places: selectedUids in memory, and DataStore.routePackages as package names separated by
 * newlines. loadApps reloads the package cache off the main thread, rebuilds selectedUids from the
 * stored names and builds the sorted rawApps list. Each selection action then edits selectedUids,
 * sets every entry's selected flag from it, writes routePackages back and publishes rawApps
 * through uiState, which the Compose screen reads. Clipboard export and import carry the same name
 * list with one extra first line.
 */
package io.nekohasekai.sagernet.ui

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import top.eldevio.mikubox.ui.component.setMikuContent
import top.eldevio.mikubox.ui.page.apps.AppEntryUi
import top.eldevio.mikubox.ui.page.apps.AppSelectorCallbacks
import top.eldevio.mikubox.ui.page.apps.AppSelectorScreen
import top.eldevio.mikubox.ui.page.apps.AppSelectorUiState

class AppListActivity : ThemedActivity() {
    /**
     * Kept so that a new load, or destruction, can cancel the job still running.
     */
    private var loader: Job? = null
    /**
     * Keyed by UID, so packages that share a UID are selected together, and routePackages, rebuilt
     * from rawApps, then lists every one of them.
     */
    val selectedUids = LinkedHashSet<Int>()
    private var rawApps = emptyList<AppEntryUi>()
    /**
     * A Compose state holder, so each reassigned copy causes the screen to recompose.
     */
    private var uiState by mutableStateOf(AppSelectorUiState(showSystemApps = false, showModeControls = false))

    // 已安装应用列表，排除本应用自身
    private fun cachedApps(): Map<String, PackageInfo> = PackageCache.installedPackages.toMutableMap().also {
        it.remove("top.uwu.mikubox")
    }

    private fun clearSelections() {
        selectedUids.clear()
        DataStore.routePackages = ""
        // With nothing selected, sorting by label alone gives the full order.
        rawApps = rawApps.map { it.copy(selected = false) }.sortedBy { it.label }
        uiState = uiState.copy(apps = rawApps)
    }

    /**
     * 从剪贴板导入应用包名列表，并将其设置为当前路由规则的选中应用。
     * - 检查剪贴板是否有内容；第一行被跳过，其后各行为包名列表。
     * - 如果剪贴板有内容，将包名列表保存到 DataStore，并更新 UI 状态以显示已选应用。
     * - 如果剪贴板为空，显示错误消息。
     */
    private fun importFromClipboard() {
        val text = SagerNet.clipboard.primaryClip?.getItemAt(0)?.text?.toString()
        if (text.isNullOrEmpty()) {
            uiState = uiState.copy(statusMessage = getString(R.string.action_import_err))
            return
        }
        // Keeps everything after the first newline, so "false\na\nb" gives "a\nb", while text with
        // no newline gives an empty list.
        val packages = text.indexOf('\n').takeIf { it >= 0 }?.let { text.substring(it + 1) } ?: ""
        // The imported names are stored as given, even names that initSelectedUids cannot resolve
        // to an installed app.
        DataStore.routePackages = packages
        initSelectedUids(packages)
        rawApps = rawApps
            .map { it.copy(selected = it.uid in selectedUids) }
            .sortedWith(compareBy<AppEntryUi> { !it.selected }.thenBy { it.label })
        uiState = uiState.copy(
            apps = rawApps,
            statusMessage = getString(R.string.action_import_msg)
        )
    }

    /**
     * 根据包名列表初始化已选应用的 UID 集合。
     * - 默认读取 `DataStore.routePackages` 字段，其中包含已选应用的包名列表。
     * - 遍历包名列表，查找每个包名对应的应用信息，并将其 UID 添加到 `selectedUids` 集合中。
     */
    private fun initSelectedUids(packageNames: String = DataStore.routePackages) {
        // Lookups go through cachedApps, so this app's own package never enters the set, and names
        // that are not installed are dropped.
        selectedUids.clear()
        val packages = cachedApps()
        for (packageName in packageNames.lines()) {
            packages[packageName]?.applicationInfo?.uid?.let { selectedUids += it }
        }
    }

    /**
     * 反转选择状态：将当前选中的应用反选。
     * 遍历所有应用，更新 `selectedUids` 集合。
     */
    private fun invertSelections() {
        val allUids = rawApps.mapTo(mutableSetOf()) { it.uid }
        // The complement is taken within the listed apps: with UIDs 1, 2 and 3 listed and {2}
        // selected, the result is {1, 3}.
        val toggled = (allUids - selectedUids).toMutableSet()
        selectedUids.clear()
        selectedUids += toggled
        rawApps = rawApps
            .map { it.copy(selected = it.uid in selectedUids) }
            .sortedWith(compareBy<AppEntryUi> { !it.selected }.thenBy { it.label })
        // Rebuilt from the sorted list, so the stored names follow the selected-first, label
        // order.
        DataStore.routePackages = rawApps.filter { it.selected }.joinToString("\n") { it.packageName }
        uiState = uiState.copy(apps = rawApps)
    }

    private fun loadApps() {
        // Cancelling the earlier job stops two loads from racing to assign rawApps.
        loader?.cancel()
        loader = lifecycleScope.launch {
            uiState = uiState.copy(isLoading = true)
            val entries = withContext(Dispatchers.IO) {
                // The cache is reloaded before initSelectedUids, so stored names resolve against
                // the current package list.
                PackageCache.reload()
                initSelectedUids()
                val pm = packageManager
                // Packages without applicationInfo are skipped, and the result lists selected apps
                // first, then all apps by label.
                cachedApps().mapNotNull { (packageName, packageInfo) ->
                    ensureActive()
                    val appInfo = packageInfo.applicationInfo ?: return@mapNotNull null
                    AppEntryUi(
                        packageName = packageName,
                        label = appInfo.loadLabel(pm).toString(),
                        uid = appInfo.uid,
                        isSystem = appInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0,
                        selected = appInfo.uid in selectedUids
                    )
                }.sortedWith(compareBy<AppEntryUi> { !it.selected }.thenBy { it.label })
            }
            // Runs on the main thread again after withContext returns, so the state is changed
            // there.
            rawApps = entries
            uiState = uiState.copy(
                apps = rawApps,
                isLoading = false
            )
        }
    }

    private fun toggleApp(app: AppEntryUi) {
        // Flips only this UID; every row's flag is then recomputed from the set, so rows that
        // share the UID change together.
        if (app.uid in selectedUids) selectedUids.remove(app.uid) else selectedUids.add(app.uid)
        rawApps = rawApps.map { it.copy(selected = it.uid in selectedUids) }
        // Saved on every tap, so no separate save step is needed.
        DataStore.routePackages = rawApps.filter { it.selected }.joinToString("\n") { it.packageName }
        uiState = uiState.copy(apps = rawApps)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiState = uiState.copy(
            title = getString(R.string.select_apps),
            subtitle = getString(R.string.menu_route),
        )
        setMikuContent {
            // Export writes a first line before the names, and importFromClipboard discards that
            // line, so an exported list imports back unchanged. Each message shown through
            // statusMessage is cleared by onDismissStatus.
            val callbacks = AppSelectorCallbacks(
                onBack = { finish() },
                onToggleApp = ::toggleApp,
                onToggleSystemApps = { uiState = uiState.copy(showSystemApps = it) },
                onSelectProxyMode = { },
                onAutoSelectProxyApps = {},
                onInvertSelections = ::invertSelections,
                onClearSelections = ::clearSelections,
                onExportClipboard = {
                    val text = "false\n${DataStore.routePackages}"
                    val success = SagerNet.trySetPrimaryClip(text)
                    uiState = uiState.copy(statusMessage = getString(if (success) R.string.action_export_msg else R.string.action_export_err))
                },
                onImportClipboard = ::importFromClipboard,
                onOpenAppSettings = {
                    startActivity(
                        Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", packageName, null)
                        )
                    )
                },
                onDismissStatus = {
                    uiState = uiState.copy(statusMessage = null)
                }
            )
            AppSelectorScreen(
                state = uiState,
                callbacks = callbacks,
            )
        }
        // Started after the content is set, so the screen shows the loading state while the list
        // is built.
        loadApps()
    }

    override fun onDestroy() {
        loader?.cancel()
        super.onDestroy()
    }
}

/*
 * Groups every action the app selector screen can raise into one value of lambdas; toggles pass
 * the tapped AppEntryUi, the new system-app flag or the chosen AppProxyMode.
 */
package top.eldevio.mikubox.ui.page.apps

data class AppSelectorCallbacks(
    val onBack: () -> Unit,
    val onToggleApp: (AppEntryUi) -> Unit,
    val onToggleSystemApps: (Boolean) -> Unit,
    val onSelectProxyMode: (AppProxyMode) -> Unit,
    val onAutoSelectProxyApps: () -> Unit,
    val onInvertSelections: () -> Unit,
    val onClearSelections: () -> Unit,
    val onExportClipboard: () -> Unit,
    val onImportClipboard: () -> Unit,
    val onOpenAppSettings: () -> Unit,
    val onDismissStatus: () -> Unit
)

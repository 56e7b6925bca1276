/*
 * Snapshot of the app selector screen: loading flag, listed apps, system-app filter, proxy-mode
 * settings and an optional status message.
 */
package top.eldevio.mikubox.ui.page.apps

data class AppSelectorUiState(
    val title: String,
    val subtitle: String,
    val isLoading: Boolean,
    val apps: List<AppEntryUi>,
    val showSystemApps: Boolean,
    val showModeControls: Boolean,
    val proxyMode: AppProxyMode,
    val statusMessage: String?
) {
    /**
     * Starting state before any apps arrive: isLoading is true, title, subtitle and list are
     * empty, there is no status, and the mode is PROXY unless another is given.
     */
    constructor(
        showSystemApps: Boolean,
        showModeControls: Boolean,
        proxyMode: AppProxyMode = AppProxyMode.PROXY,
    ) : this(
        title = "",
        subtitle = "",
        isLoading = true,
        apps = emptyList(),
        showSystemApps = showSystemApps,
        showModeControls = showModeControls,
        proxyMode = proxyMode,
        statusMessage = null
    )
}

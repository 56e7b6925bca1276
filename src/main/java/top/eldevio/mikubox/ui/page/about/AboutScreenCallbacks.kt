/*
 * Bundles the about screen's user actions as lambdas that the caller supplies.
 */
package top.eldevio.mikubox.ui.page.about

internal data class AboutScreenCallbacks(
    val onOpenMenu: () -> Unit,
    val onOpenUrl: (String) -> Unit,
    val onOpenPluginDetails: (InstalledPluginInfo) -> Unit,
    val onRequestIgnoreBattery: () -> Unit,
)

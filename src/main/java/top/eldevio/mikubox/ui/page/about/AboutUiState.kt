/*
 * Groups everything the about page shows into one immutable value.
 */
package top.eldevio.mikubox.ui.page.about

data class AboutUiState(
    val appVersionDisplay: String,
    val singBoxVersion: String,
    val plugins: List<InstalledPluginInfo>,
    val showIgnoreBattery: Boolean,
    val licenseText: String,
)

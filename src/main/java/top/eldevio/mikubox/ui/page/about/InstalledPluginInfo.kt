/*
 * Describes one installed plugin by its title, version and package name.
 */
package top.eldevio.mikubox.ui.page.about

data class InstalledPluginInfo(
    val title: String,
    val version: String,
    val packageName: String,
)

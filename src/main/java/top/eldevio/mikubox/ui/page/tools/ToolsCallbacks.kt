/*
 * Groups the tools page's event handlers into one value; export, share and confirm-import each
 * take three Boolean options.
 */
package top.eldevio.mikubox.ui.page.tools

data class ToolsCallbacks(
    val onOpenMenu: () -> Unit,
    val onLaunchTool: (Class<*>) -> Unit,
    val onExportBackup: (Boolean, Boolean, Boolean) -> Unit,
    val onShareBackup: (Boolean, Boolean, Boolean) -> Unit,
    val onPickImportFile: () -> Unit,
    val onConfirmImport: (Boolean, Boolean, Boolean) -> Unit,
    val onDismissImport: () -> Unit,
    val onResetSettings: () -> Unit,
)

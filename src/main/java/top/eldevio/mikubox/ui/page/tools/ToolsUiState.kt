/*
 * Tools page state: a nullable pending import candidate and an importing flag.
 */
package top.eldevio.mikubox.ui.page.tools

data class ToolsUiState(
    val importCandidate: BackupImportCandidate?,
    val isImporting: Boolean,
)

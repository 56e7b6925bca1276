/*
 * Declares the rows of one tools tab into a LazyListScope: tab 0 emits one keyed item per entry of
 * items, and any other tab emits two fixed items for the backup export card and the restore and
 * reset actions.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class ToolsLazyListBuilder(
    private val tabIndex: Int,
    private val items: List<Any>,
    private val color: Color,
    private val callbacks: ToolsCallbacks,
    private val includeProfiles: MutableState<Boolean>,
    private val includeRules: MutableState<Boolean>,
    private val includeSettings: MutableState<Boolean>,
    private val showResetDialog: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        when (tabIndex) {
            0 -> {
                // Keys come from ToolsKeySelector(0), so every entry must be a NetworkToolEntry
                // and their titleRes values must be unique, because LazyColumn rejects duplicate
                // keys.
                scope.items(
                    items = items,
                    key = ToolsKeySelector(0)
                ) { tool ->
                }
            }

            else -> {
                scope.item(key = "backup_export") {
                    ToolsBackupSection(
                        includeProfiles = includeProfiles,
                        includeRules = includeRules,
                        includeSettings = includeSettings,
                        color = color,
                        callbacks = callbacks
                    )
                }
                scope.item(
                    key = "backup_restore_reset"
                ) {
                    // showResetDialog is used only here; the three export flags go to the section above.
                    ToolsBackupActions(
                        callbacks = callbacks,
                        showResetDialog = showResetDialog
                    )
                }
            }
        }
    }
}

/*
 * Replays one MikuNavigationSheetContent call with the stored id, expanded flag and onDismiss;
 * changed is accepted but not stored.
 */
package top.eldevio.mikubox.ui.page.sheets

import androidx.compose.runtime.Composable

// Extracted from MikuBottomSheets
internal class MikuBottomSheetsLambda5(
    private val id: Int,
    private val expanded: Boolean,
    private val onDismiss: (Int) -> Unit,
    changed: Int,
) {
    @Composable
    operator fun invoke() {
        MikuNavigationSheetContent(id, expanded, onDismiss)
    }
}

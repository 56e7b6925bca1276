/*
 * Replays one MikuNavigationSheetContent call with the stored selected id, traffic flag and
 * onNavigate; changed is accepted but not stored.
 */
package top.eldevio.mikubox.ui.page.sheets

import androidx.compose.runtime.Composable

// Extracted from MikuBottomSheets
internal class MikuNavigationSheetContentLambda(
    private val selectedId: Int,
    private val showTraffic: Boolean,
    private val onNavigate: (Int) -> Unit,
    changed: Int,
) {
    @Composable
    operator fun invoke() {
        MikuNavigationSheetContent(selectedId, showTraffic, onNavigate)
    }
}

/*
 * Builds the body of a bottom sheet of list and connection-test actions, where every tap becomes a
 * MikuBoxViewModel.MainAction passed to onAction. The variant picks the layout. Variants 0 and 1
 * draw a MikuSoftCard and fill it by building a fresh instance with variant 2 or 3 and invoking
 * it, so card and content share the same onAction and scheme. Variant 2 lists three subscription
 * and server actions. Any other variant, 3 included, shows the connection-test controls.
 */
package top.eldevio.mikubox.ui.page.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.eldevio.mikubox.ui.viewmodel.MikuBoxViewModel
import top.uwu.mikubox.R

// Extracted from MikuBottomSheets
// Variants 0 and 1 show the content of variants 2 and 3 inside a card.
internal class MainActionSheetContent(
    private val onAction: (MikuBoxViewModel.MainAction) -> Unit,
    private val scheme: ColorScheme,
    private val variant: Int,
) {
    /**
     * Builds the same instance from the first two arguments in the other order, so callers holding
     * the scheme first need not reorder.
     */
    constructor(
        scheme: ColorScheme,
        onAction: (MikuBoxViewModel.MainAction) -> Unit,
        variant: Int,
    ) : this(onAction, scheme, variant)

    /**
     * scope is never read; the card variants pass their own content scope only to fit the
     * signature.
     */
    @Composable
    operator fun invoke(scope: Any) {
        when (variant) {
            0 -> MikuSoftCard(
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                containerColor = scheme.surfaceContainerLow,
                cornerRadius = 20.dp,
            ) {
                // Nesting stops after one level because variants 2 and 3 never build another
                // instance.
                MainActionSheetContent(onAction, scheme, 2)(this)
            }
            1 -> MikuSoftCard(
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                containerColor = scheme.surfaceContainerLow,
                cornerRadius = 20.dp,
            ) {
                MainActionSheetContent(onAction, scheme, 3)(this)
            }
            2 -> {
                SheetActionRow(R.drawable.ic_baseline_update_24, stringResource(R.string.update_current_subscription)) {
                    onAction(MikuBoxViewModel.MainAction.UpdateCurrentSubscription)
                }
                // Dividers go only between rows, so three rows get two dividers, drawn in
                // outlineVariant at 35% opacity.
                HorizontalDivider(color = scheme.outlineVariant.copy(alpha = 0.35f))
                SheetActionRow(R.drawable.ic_delete_empty, stringResource(R.string.clear_traffic_statistics)) {
                    onAction(MikuBoxViewModel.MainAction.ClearTrafficStatistics)
                }
                HorizontalDivider(color = scheme.outlineVariant.copy(alpha = 0.35f))
                SheetActionRow(R.drawable.ic_action_delete, stringResource(R.string.remove_duplicate)) {
                    onAction(MikuBoxViewModel.MainAction.RemoveDuplicateServers)
                }
            }
            else -> Column(modifier = Modifier.padding(12.dp)) {
                // Both pills take weight 1f, so they split the width left after the 8dp gap
                // evenly.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    TonalActionPill(
                        Modifier.weight(1f),
                        R.drawable.ic_baseline_cast_connected_24,
                        stringResource(R.string.connection_test_tcp_ping),
                        false,
                    ) {
                        onAction(MikuBoxViewModel.MainAction.TcpPing)
                    }
                    // Only this pill gets true as its selected argument, so URL test is shown as
                    // the chosen test beside TCP ping.
                    TonalActionPill(
                        Modifier.weight(1f),
                        R.drawable.ic_baseline_speed_24,
                        stringResource(R.string.connection_test_url_test),
                        true,
                    ) {
                        onAction(MikuBoxViewModel.MainAction.UrlTest)
                    }
                }
                // The 8dp spacer separates the pill row from the list rows below it.
                Spacer(modifier = Modifier.height(8.dp))
                SheetActionRow(R.drawable.ic_delete_empty, stringResource(R.string.connection_test_clear_results)) {
                    onAction(MikuBoxViewModel.MainAction.ClearTestResults)
                }
                HorizontalDivider(color = scheme.outlineVariant.copy(alpha = 0.35f))
                SheetActionRow(R.drawable.ic_action_delete, stringResource(R.string.connection_test_delete_unavailable)) {
                    onAction(MikuBoxViewModel.MainAction.DeleteUnavailable)
                }
            }
        }
    }
}

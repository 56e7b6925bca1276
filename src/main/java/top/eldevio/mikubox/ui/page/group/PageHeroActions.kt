/*
 * Supplies the hero-area action buttons for several screens as a composable row lambda, choosing
 * the buttons by classId. The untyped fields first and second are cast to whatever that branch
 * needs, so the caller must pair them correctly or the content fails with ClassCastException when
 * it composes. A click does one of three things: it sets a shared MutableState flag that the
 * owning screen watches, it sets a shared tab index, or it forwards straight to a callback.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import top.eldevio.mikubox.ui.component.MikuHeroGlassIconButton
import top.eldevio.mikubox.ui.component.MikuHeroGlassPill
import top.eldevio.mikubox.ui.page.apps.AppSelectorUiState
import top.eldevio.mikubox.ui.page.route.RouteScreenCallbacks
import top.eldevio.mikubox.ui.theme.MikuHeroPalette
import top.uwu.mikubox.R

// 按 classId 选择各页面 Hero 区域的操作按钮
@Suppress("UNCHECKED_CAST")
public class PageHeroActions(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
) {
    /**
     * Puts the state into first and the other value into second, which is where branches 0, 1 and
     * 3 read them; for example, (callbacks, dialogState, 0) gives first = dialogState and second =
     * callbacks.
     */
    public constructor(second: Any?, state: MutableState<*>, classId: Int) : this(classId, state, second)

    val content: @Composable RowScope.(MikuHeroPalette) -> Unit = { palette ->
        when (classId) {
            // Update-all only raises the shared dialog flag, so the update itself waits behind a
            // dialog, while group creation calls the callback directly.
            0 -> {
                val updateAllDialog = first as MutableState<Boolean>
                val callbacks = second as GroupScreenCallbacks
                MikuHeroGlassIconButton(
                    R.drawable.ic_baseline_update_24,
                    stringResource(R.string.update_all_subscription),
                    palette,
                    { updateAllDialog.value = true },
                )
                MikuHeroGlassIconButton(
                    R.drawable.ic_av_playlist_add,
                    stringResource(R.string.group_create),
                    palette,
                    callbacks.onCreateGroup,
                )
            }
            // Shows a single overflow button labelled with the state's title; tapping it only sets
            // the flag, and the owner then shows its menu.
            1 -> {
                val state = second as AppSelectorUiState
                val menuExpanded = first as MutableState<Boolean>
                MikuHeroGlassIconButton(
                    R.drawable.ic_baseline_more_vert_24,
                    state.title,
                    palette,
                    { menuExpanded.value = true },
                )
            }
            // Both actions are plain lambdas that are passed through unchanged, so this branch
            // touches no state.
            2 -> {
                val onUpdate = first as () -> Unit
                val onImport = second as () -> Unit
                MikuHeroGlassIconButton(
                    R.drawable.ic_baseline_refresh_24,
                    stringResource(R.string.update),
                    palette,
                    onUpdate,
                )
                MikuHeroGlassIconButton(
                    R.drawable.ic_file_file_upload,
                    stringResource(R.string.action_import_file),
                    palette,
                    onImport,
                )
            }
            // Reset only raises a dialog flag, which keeps it behind a dialog; managing assets and
            // adding a route call their callbacks directly.
            3 -> {
                val callbacks = second as RouteScreenCallbacks
                val resetDialog = first as MutableState<Boolean>
                MikuHeroGlassIconButton(
                    R.drawable.ic_baseline_rule_folder_24,
                    stringResource(R.string.route_manage_assets),
                    palette,
                    callbacks.onManageAssets,
                )
                MikuHeroGlassIconButton(
                    R.drawable.ic_baseline_refresh_24,
                    stringResource(R.string.route_reset),
                    palette,
                    { resetDialog.value = true },
                )
                MikuHeroGlassIconButton(
                    R.drawable.ic_baseline_add_road_24,
                    stringResource(R.string.route_add),
                    palette,
                    callbacks.onCreateRoute,
                )
            }
            else -> {
                // Every other classId, including negative ones, lands here; with a three-item list
                // the first pill reads "3 " followed by the network label, and the pills set
                // selectedTab to 0 and 1.
                val list = first as List<*>
                val selectedTab = second as MutableIntState
                MikuHeroGlassPill(
                    "${list.size} ${stringResource(R.string.tools_network)}",
                    palette,
                    onClick = { selectedTab.intValue = 0 },
                )
                MikuHeroGlassPill(
                    stringResource(R.string.backup),
                    palette,
                    onClick = { selectedTab.intValue = 1 },
                )
            }
        }
    }
}

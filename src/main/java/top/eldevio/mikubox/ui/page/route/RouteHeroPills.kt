/*
 * Row content for a hero header that shows two glass pills styled by the given palette. The first
 * is a counter, for example "3 / 10" for 3 enabled rules out of 10. The second is a clickable
 * assets pill that calls onManageAssets. The RowScope receiver is not used.
 */
package top.eldevio.mikubox.ui.page.route

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import top.eldevio.mikubox.ui.component.MikuHeroGlassPill
import top.eldevio.mikubox.ui.theme.MikuHeroPalette
import top.uwu.mikubox.R

class RouteHeroPills(
    private val enabledCount: Int,
    private val state: RouteUiState,
    private val callbacks: RouteScreenCallbacks,
) {
    @Composable
    operator fun invoke(
        rowScope: RowScope,
        palette: MikuHeroPalette,
    ) {
        MikuHeroGlassPill(
            text = "$enabledCount / ${state.rules.size}",
            colors = palette,
        )
        MikuHeroGlassPill(
            text = stringResource(R.string.route_assets),
            colors = palette,
            onClick = callbacks.onManageAssets,
        )
    }
}

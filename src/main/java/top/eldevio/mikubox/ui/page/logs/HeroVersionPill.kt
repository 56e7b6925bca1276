/*
 * Hero slot content that the about page's hero (AboutHeroOrInfoCard) places in its action row:
 * a glass pill with an update icon and the app version of the about page's state. The id is the
 * body the caller asked for; the about hero's (4) is the only one the program uses.
 */
package top.eldevio.mikubox.ui.page.logs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.theme.MikuHeroPalette
import top.eldevio.mikubox.ui.page.about.AboutUiState
import top.eldevio.mikubox.ui.page.about.badgeContent
import top.uwu.mikubox.R

/** The hero slot [classId] over [uiState]; call it from the hero's `actions` row with its palette. */
class HeroVersionPill(val classId: Int, val uiState: AboutUiState) {

    @Composable
    operator fun invoke(scope: RowScope, palette: MikuHeroPalette) {
        Box(
            Modifier.clip(CircleShape)
                .background(palette.glassContainer)
                .border(1.dp, palette.glassBorder, CircleShape),
        ) {
            badgeContent(R.drawable.ic_baseline_update_24, uiState.appVersionDisplay)()
        }
    }
}

/*
 * The about screen's lazy list content: three keyed items in order, the hero, the body and the
 * navigation spacer. (The decompiled class also packed six library-internal bodies under other
 * ids: an Animatable frame, an InfiniteTransition frame, a fling frame, a mouse-wheel frame, the
 * sizes of a prefetched grid item and a legacy text input session; the Compose libraries do those.)
 */
package top.eldevio.mikubox.ui.page.about

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

/**
 * Fills the about list for [uiState]; [licenseExpanded] opens the license section of the body and
 * [authorExpanded] the maintainer row under the author card.
 */
class AboutListContent internal constructor(
    private val callbacks: AboutScreenCallbacks,
    private val uiState: AboutUiState,
    private val licenseExpanded: MutableState<Boolean>,
    private val authorExpanded: MutableState<Boolean>,
) : (LazyListScope) -> Unit {

    // Adds three keyed items in order, hero, body and then the navigation spacer; their keys must
    // stay unique in this list.
    override fun invoke(content: LazyListScope) {
        content.item(key = "about_hero") { AboutHeroOrInfoCard(callbacks, uiState)() }
        content.item(key = "about_body") { AboutBody(uiState, callbacks, licenseExpanded, authorExpanded) }
        content.item(key = "about_nav_spacer") { AboutNavSpacer() }
    }
}

/*
 * Composes the three header buttons of the WebView panel: edit URL, refresh and close. Each click
 * handler is remembered in the composition and rebuilt only when the state or WebView it captures
 * changes, so clicks always reach the current WebView without allocating a new lambda on every
 * recomposition. The edit button hands showUrlDialog to RouteScreenStateAction, while refresh and
 * close are WebviewPanelAction with ids 0 and 1.
 */
package top.eldevio.mikubox.ui.page.tools

import android.webkit.WebView

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState

import okio._UtilKt

import top.eldevio.mikubox.ui.component.MikuComponentsKt
import top.eldevio.mikubox.ui.page.route.RouteScreenStateAction
import top.eldevio.mikubox.ui.theme.MikuHeroPalette
import top.uwu.mikubox.R

class WebviewHeroActions(
    private val showUrlDialog: MutableState<Boolean>,
    private val isClosed: MutableState<Boolean>,
    private val webView: WebView,
) : (RowScope, MikuHeroPalette, Composer, Int) -> Unit {
    override fun invoke(rowScope: RowScope, mikuHeroPalette: MikuHeroPalette,
        composer: Composer, changedFlags: Int) {
        var flags: Int = changedFlags
        val impl = composer as ComposerImpl
        // When the caller has not reported the palette's status (bits 0x30 clear), the composer is
        // asked and the result is recorded as 32 for changed or 16 for unchanged.
        if ((flags and 0x30) == 0) {
            flags = flags or if (impl.changed(mikuHeroPalette)) 32 else 16
        }
        // The body is skipped only when (flags and 0x91) is exactly 144, which needs the unchanged
        // marker 16; a changed palette sets 32 instead, leaving 0x10 clear, so the buttons are
        // emitted again.
        if (impl.shouldExecute(flags and 1, (flags and 0x91) != 144)) {
            val editLabel = _UtilKt.stringResource(R.string.set_panel_url, impl)
            val editChanged = impl.changed(showUrlDialog)
            var onEdit = impl.rememberedValue()
            val empty = Composer.Companion.Empty
            // Empty means this slot has nothing remembered yet, as on the first composition.
            if (editChanged || onEdit === empty) {
                onEdit = RouteScreenStateAction(showUrlDialog, 19)
                impl.updateRememberedValue(onEdit)
            }
            // Shifting left by 3 moves the palette bits from 0x30 into the button's
            // third-parameter slot; for example, flags 32 becomes 256, giving 262 with the
            // constant 6.
            val buttonFlags = ((flags shl 3) and 0x380) or 6
            MikuComponentsKt.MikuHeroGlassIconButton(
                R.drawable.ic_edit_color,
                editLabel,
                mikuHeroPalette,
                onEdit as () -> Unit,
                impl,
                buttonFlags
            )
            val refreshLabel = _UtilKt.stringResource(R.string.update, impl)
            // Refresh captures both the closed flag and the WebView, so a change to either one
            // rebuilds its handler.
            val refreshChanged = impl.changed(isClosed) or impl.changedInstance(webView)
            var onRefresh = impl.rememberedValue()
            if (refreshChanged || onRefresh === empty) {
                onRefresh = WebviewPanelAction(webView, isClosed, 0)
                impl.updateRememberedValue(onRefresh)
            }
            MikuComponentsKt.MikuHeroGlassIconButton(
                R.drawable.ic_baseline_refresh_24,
                refreshLabel,
                mikuHeroPalette,
                onRefresh as () -> Unit,
                impl,
                buttonFlags
            )
            val closeLabel = _UtilKt.stringResource(R.string.mal_close, impl)
            // Close is keyed on the same two captures, and it reuses buttonFlags because every
            // button receives the same palette in the same position.
            val closeChanged = impl.changed(isClosed) or impl.changedInstance(webView)
            var onClose = impl.rememberedValue()
            if (closeChanged || onClose === empty) {
                onClose = WebviewPanelAction(webView, isClosed, 1)
                impl.updateRememberedValue(onClose)
            }
            MikuComponentsKt.MikuHeroGlassIconButton(
                R.drawable.ic_navigation_close,
                closeLabel,
                mikuHeroPalette,
                onClose as () -> Unit,
                impl,
                buttonFlags
            )
        } else {
            // Nothing relevant changed, so the buttons emitted last time are kept as they are.
            impl.skipToGroupEnd()
        }
    }
}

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
            val stringResource = _UtilKt.stringResource(R.string.set_panel_url, impl)
            val mutableState = this.showUrlDialog
            val changed = impl.changed(mutableState)
            var rememberedValue = impl.rememberedValue()
            val empty = Composer.Companion.Empty
            // Empty means this slot has nothing remembered yet, as on the first composition.
            if (changed || rememberedValue === empty) {
                rememberedValue = RouteScreenStateAction(mutableState, 19)
                impl.updateRememberedValue(rememberedValue)
            }
            // Shifting left by 3 moves the palette bits from 0x30 into the button's
            // third-parameter slot; for example, flags 32 becomes 256, giving 262 with the
            // constant 6.
            val buttonFlags = ((flags shl 3) and 0x380) or 6
            MikuComponentsKt.MikuHeroGlassIconButton(
                R.drawable.ic_edit_color,
                stringResource,
                mikuHeroPalette,
                rememberedValue as () -> Unit,
                impl,
                buttonFlags
            )
            val stringResource2 = _UtilKt.stringResource(R.string.update, impl)
            val mutableState2 = this.isClosed
            val changed2 = impl.changed(mutableState2)
            val webView = this.webView
            // Refresh captures both the closed flag and the WebView, so a change to either one
            // rebuilds its handler.
            val changed3 = changed2 or impl.changedInstance(webView)
            var rememberedValue2 = impl.rememberedValue()
            if (changed3 || rememberedValue2 === empty) {
                rememberedValue2 = WebviewPanelAction(webView, mutableState2, 0)
                impl.updateRememberedValue(rememberedValue2)
            }
            MikuComponentsKt.MikuHeroGlassIconButton(
                R.drawable.ic_baseline_refresh_24,
                stringResource2,
                mikuHeroPalette,
                rememberedValue2 as () -> Unit,
                impl,
                buttonFlags
            )
            val stringResource3 = _UtilKt.stringResource(R.string.mal_close, impl)
            // Close is keyed on the same two captures, and it reuses buttonFlags because every
            // button receives the same palette in the same position.
            val changed4 = impl.changed(mutableState2) or impl.changedInstance(webView)
            var rememberedValue3 = impl.rememberedValue()
            if (changed4 || rememberedValue3 === empty) {
                rememberedValue3 = WebviewPanelAction(webView, mutableState2, 1)
                impl.updateRememberedValue(rememberedValue3)
            }
            MikuComponentsKt.MikuHeroGlassIconButton(
                R.drawable.ic_navigation_close,
                stringResource3,
                mikuHeroPalette,
                rememberedValue3 as () -> Unit,
                impl,
                buttonFlags
            )
        } else {
            // Nothing relevant changed, so the buttons emitted last time are kept as they are.
            impl.skipToGroupEnd()
        }
    }
}

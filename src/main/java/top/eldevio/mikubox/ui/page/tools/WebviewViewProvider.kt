/*
 * Supplies the WebView to Compose: actionId 0 turns a DisposableEffectScope into a dispose result
 * built from the WebView, and any other value returns the WebView itself, as an AndroidView
 * factory.
 */
package top.eldevio.mikubox.ui.page.tools

import android.webkit.WebView

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.window.`AndroidPopup_androidKt$Popup$2$1$invoke$$inlined$onDispose$1`

class WebviewViewProvider(
    private val webView: WebView,
    private val actionId: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (actionId) {
            0 -> {
                val scope = arg as DisposableEffectScope
                return `AndroidPopup_androidKt$Popup$2$1$invoke$$inlined$onDispose$1`(scope, webView)
            }
            else -> return webView
        }
    }
}

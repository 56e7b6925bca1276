/*
 * Runs one of two WebView panel actions chosen by actionId: 0 clears the closed flag and reloads,
 * and any other value closes the page.
 */
package top.eldevio.mikubox.ui.page.tools

import android.webkit.WebView

import androidx.compose.runtime.MutableState

class WebviewPanelAction(
    private val webView: WebView,
    private val isClosed: MutableState<Boolean>,
    private val actionId: Int,
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            // Refresh the page
            0 -> {
                isClosed.value = false
                webView.reload()
            }
            // Close the page once
            else -> {
                // The guard makes repeated close calls no-ops until a reload or a newly entered
                // URL clears the flag.
                if (!isClosed.value) {
                    isClosed.value = true
                    webView.onPause()
                    webView.loadUrl("about:blank")
                }
            }
        }
    }
}

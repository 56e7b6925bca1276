/*
 * Runs one of two WebView panel actions chosen by actionId: 0 reloads (on a closed panel it clears
 * the closed flag, resumes and goes back to the page shown before the close), and any other value
 * closes the page.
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
                if (isClosed.value) {
                    isClosed.value = false
                    webView.onResume()
                    webView.goBack()
                } else {
                    webView.reload()
                }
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

/*
 * WebViewClient whose only customisation routes page-load errors to WebViewUtil.onReceivedError;
 * all other callbacks keep the default WebViewClient behaviour.
 */
package top.eldevio.mikubox.ui.page.tools

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import moe.landaro.nb4a.utils.WebViewUtil

class WebviewScreenWebViewClient : WebViewClient() {
    override fun onReceivedError(webView: WebView, webResourceRequest: WebResourceRequest, webResourceError: WebResourceError) {
        WebViewUtil.INSTANCE.onReceivedError(webView, webResourceRequest, webResourceError)
    }
}

/*
 * Serves WebView resource requests from a caller-supplied loader keyed by the URL path, labels
 * each with a MIME type chosen from the path suffix, and logs load errors. The class keeps no
 * state, and callers use the single INSTANCE.
 */
package moe.landaro.nb4a.utils;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import io.nekohasekai.sagernet.ktx.Logs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

public final class WebViewUtil {

    public static final int $stable = 0;

    public static final WebViewUtil INSTANCE = new WebViewUtil();

    private WebViewUtil() {
    }

    /**
     * Intercept web resource requests and serve them from the given loader,
     * falling back to an empty response when the loader has nothing.
     */
    public final WebResourceResponse interceptRequest(
        Function1<? super String, ? extends InputStream> assetsLoader,
        WebView view,
        WebResourceRequest request
    ) {
        String path;
        Uri url = request != null ? request.getUrl() : null;
        // If the request, URL or path is missing, the loader is asked for "404" instead, and that
        // response is labelled text/plain.
        String assetPath = (url == null || (path = url.getPath()) == null) ? "404" : path;

        InputStream inputStream = assetsLoader.invoke(assetPath);
        // The suffix decides the type: "/app.js" gives application/javascript, "/index.html" gives
        // text/html, and any other path, such as "/style.css", gives text/plain.
        String mimeType = assetPath.endsWith(".js") ? "application/javascript" : "text/plain";
        if (assetPath.endsWith(".html")) mimeType = "text/html";

        // Never returns null: when the loader yields no stream, an empty UTF-8 text/plain body is
        // served.
        return inputStream != null
                ? new WebResourceResponse(mimeType, "UTF-8", inputStream)
                : new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes(Charsets.UTF_8)));
    }

    /**
     * Log WebView errors.
     */
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (error != null) {
            Logs.INSTANCE.e("WebView error description: " + error.getDescription());
        }
        // This line also runs when error is null, and then logs "WebView error: null".
        Logs.INSTANCE.e("WebView error: " + error);
    }
}

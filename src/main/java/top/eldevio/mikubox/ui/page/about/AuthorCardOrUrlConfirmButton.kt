/*
 * Holds the arguments of one of two composable bodies and replays them: an author spotlight card,
 * or the confirm button of the web view's URL dialog. The public constructors pick the body by
 * storing selector 0 or 1 and place their arguments into six untyped slots, which invoke casts back
 * before use. The two colours are kept as packed Long values (Color.value) and passed through
 * unchanged.
 */
package top.eldevio.mikubox.ui.page.about

import android.webkit.WebView
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

class AuthorCardOrUrlConfirmButton private constructor(
    val classId: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
    val containerColor: Long,
    val contentColor: Long,
) {

    /**
     * Selector 1 stores the three states, the callback, the web view and the fourth state in that
     * order, matching the casts in WebviewButton.
     */
    constructor(urlInput: MutableState<*>?, url: MutableState<*>?, isClosed: MutableState<*>?,
            onUrlChange: Function1<*, *>?, webView: WebView?, showUrlDialog: MutableState<*>?, containerColor: Long, contentColor: Long) :
        this(1, urlInput, url, isClosed, onUrlChange, webView, showUrlDialog, containerColor, contentColor)

    // The trailing flag is not stored
    constructor(title: String?, subtitle: String?, iconRes: Int?, badgeRes: Int?, containerColor: Long,
            contentColor: Long, onClick: Function0<Unit>?, modifier: Modifier?, changed: Int) :
        this(0, title, subtitle, iconRes, badgeRes, onClick, modifier, containerColor, contentColor)

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> SpotlightCard()
            else -> WebviewButton()
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun SpotlightCard() {
        // Recomposes the card from the saved slots.
        AuthorSpotlightCard(first as String?, second as String?, third as Int?, fourth as Int?,
            Color(containerColor.toULong()), Color(contentColor.toULong()), fifth as Function0<Unit>?,
            sixth as Modifier? ?: Modifier)
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun WebviewButton() {
        val urlInput = first as MutableState<String>
        val url = second as MutableState<String>
        val isClosed = third as MutableState<Boolean>
        val onUrlChange = fourth as (String) -> Unit
        val webView = fifth as WebView?
        val showUrlDialog = sixth as MutableState<Boolean>
        // The click handler is rebuilt only when one of its inputs changes. It applies the typed
        // URL: trimmed, and if anything is left it is stored, the panel reopens, the caller hears
        // of it and the web view resumes and loads it; the dialog closes either way.
        val onClick = remember(urlInput, url, isClosed, onUrlChange, webView, showUrlDialog) {
            {
                val trimmed = urlInput.value.trim()
                if (trimmed.isNotEmpty()) {
                    url.value = trimmed
                    isClosed.value = false
                    onUrlChange(trimmed)
                    webView?.onResume()
                    webView?.loadUrl(trimmed)
                }
                showUrlDialog.value = false
            }
        }
        Button(
            onClick = onClick,
            colors = ButtonDefaults.buttonColors(Color(containerColor.toULong()), Color(contentColor.toULong())),
        ) { Text(stringResource(android.R.string.ok)) }
    }
}

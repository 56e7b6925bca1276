/*
 * Holds two unrelated callbacks in one class, picked by actionId, with untyped fields cast
 * differently in each branch. Branch 0 applies the URL typed into the dialog: it trims the input
 * and, if anything remains, stores it, reopens the panel, notifies the caller, then resumes and
 * loads the WebView; the dialog closes either way. Any other actionId refreshes a SaveableHolder's
 * saver, value and inputs, and re-registers it only when its registry or key changed.
 */
package top.eldevio.mikubox.ui.page.tools

import android.webkit.WebView

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver

class WebviewStateUpdate(
    private val callbackOrHolder: Any?,
    private val webViewOrSaver: Any?,
    private val inputOrRegistry: Any?,
    private val urlOrKey: Any?,
    private val closedOrValue: Any?,
    private val dialogOrInputs: Any?,
    private val actionId: Int,
) : () -> Unit {

    override fun invoke() {
        when (actionId) {
            // Apply the entered URL
            0 -> {
                // These casts require the constructor arguments to match this branch; a mismatch
                // throws ClassCastException when invoke runs.
                val onUrlChange = callbackOrHolder as (String) -> Unit
                val webView = webViewOrSaver as WebView
                val urlInput = inputOrRegistry as MutableState<String>
                val url = urlOrKey as MutableState<String>
                val isClosed = closedOrValue as MutableState<Boolean>
                val showUrlDialog = dialogOrInputs as MutableState<Boolean>
                val trimmed = urlInput.value.trim()
                // Whitespace-only input such as "   " trims to empty, so nothing loads and only
                // the dialog is dismissed.
                if (trimmed.length > 0) {
                    url.value = trimmed
                    isClosed.value = false
                    onUrlChange(trimmed)
                    // onResume undoes the onPause that WebviewPanelAction applies when the panel
                    // is closed.
                    webView.onResume()
                    webView.loadUrl(trimmed)
                }
                showUrlDialog.value = false
            }
            // Refresh a saveable holder and re-register it when registry or key changed
            else -> {
                val holder = callbackOrHolder as SaveableHolder<Any?>
                val saver = webViewOrSaver as Saver<Any?, Any>
                val registry = inputOrRegistry as SaveableStateRegistry?
                val key = urlOrKey as String
                val inputs = dialogOrInputs as Array<*>
                var changed = false
                // The registry is compared by identity and the key by equals, so a distinct but
                // equal key string does not count as a change.
                if (holder.registry !== registry) {
                    holder.registry = registry
                    changed = true
                }
                if (holder.key != key) {
                    holder.key = key
                    changed = true
                }
                holder.saver = saver
                holder.value = closedOrValue
                holder.inputs = inputs
                val entry = holder.entry
                // Only a holder that already has an entry is re-registered; with no entry, the new
                // registry and key are just stored.
                if (entry != null && changed) {
                    entry.unregister()
                    holder.entry = null
                    holder.`register$1`()
                }
            }
        }
    }
}

/*
 * The application object: keeps itself reachable for code that has no Context of its own, and
 * offers the clipboard to the pages.
 */
package io.nekohasekai.sagernet

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import androidx.core.content.getSystemService

class SagerNet : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
    }

    companion object {
        lateinit var application: SagerNet

        val clipboard: ClipboardManager get() = application.getSystemService<ClipboardManager>()!!

        /** Puts [text] on the clipboard; false when the system refuses it. */
        fun trySetPrimaryClip(text: String) = try {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
            true
        } catch (e: RuntimeException) {
            false
        }

        /**
         * Stops the proxy service before the data it runs on is replaced. The program has no proxy
         * service yet, so there is nothing to stop.
         */
        fun stopService() = Unit
    }
}

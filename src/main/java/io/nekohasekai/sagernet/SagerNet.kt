/*
 * The application object: keeps itself reachable for code that has no Context of its own, offers
 * the clipboard to the pages, and starts, reloads and stops the proxy service.
 */
package io.nekohasekai.sagernet

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import io.nekohasekai.sagernet.bg.BaseService
import io.nekohasekai.sagernet.bg.ProxyService
import io.nekohasekai.sagernet.bg.VpnService
import io.nekohasekai.sagernet.database.DataStore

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
         * Starts the proxy service of DataStore.serviceMode: "vpn" the VpnService (the caller has
         * asked for the user's consent, VpnService.prepare, already), else the plain foreground
         * ProxyService.
         */
        fun startService() {
            if (BaseService.running != null) return
            val service = if (DataStore.serviceMode == "vpn") VpnService::class.java else ProxyService::class.java
            ContextCompat.startForegroundService(application, Intent(application, service))
        }

        /** Stops the proxy service, if one runs. */
        fun stopService() {
            BaseService.running?.stop()
        }

        /** Builds the running service's configuration again from the stored settings. */
        fun reloadService() {
            BaseService.running?.reload()
        }
    }
}

/*
 * The proxy service of mode "vpn": a VpnService whose tun interface takes the device's traffic to
 * the core, built from the settings (MTU, IPv6 mode, the per-app proxy list). The user's consent
 * (VpnService.prepare) comes first, from MainActivity; SagerNet.startService starts it; the Runner
 * (BaseService) does the work.
 */
package io.nekohasekai.sagernet.bg

import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.ParcelFileDescriptor
import io.nekohasekai.sagernet.database.DataStore

class VpnService : android.net.VpnService() {

    private val runner = BaseService.Runner(this, ::openTun)

    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == SERVICE_INTERFACE) super.onBind(intent) else null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (BaseService.running == null) runner.start()
        return START_NOT_STICKY
    }

    /** The system took the VPN away (another VPN started, or the user revoked it). */
    override fun onRevoke() {
        runner.stop()
    }

    override fun onDestroy() {
        if (BaseService.running == runner) runner.stop()
        super.onDestroy()
    }

    /** The tun interface; null when the system refuses it. */
    private fun openTun(): ParcelFileDescriptor? {
        val builder = Builder()
            .setSession(getString(top.uwu.mikubox.R.string.app_name))
            .setMtu(DataStore.mtu)
            .addAddress(TUN_ADDRESS, 30)
            .addRoute("0.0.0.0", 0)
            .addDnsServer(TUN_DNS)
        if (DataStore.ipv6Mode > 0) builder.addAddress(TUN_ADDRESS6, 126).addRoute("::", 0)
        val packages = DataStore.proxyAppsPackages.split('\n').map { it.trim() }.filter { it.isNotEmpty() && it != packageName }
        if (DataStore.proxyApps && !DataStore.bypass) {
            packages.forEach { runCatching { builder.addAllowedApplication(it) } }
        } else {
            builder.addDisallowedApplication(packageName)
            if (DataStore.proxyApps) packages.forEach { runCatching { builder.addDisallowedApplication(it) } }
        }
        if (DataStore.meteredNetwork && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) builder.setMetered(true)
        return builder.establish()
    }

    private companion object {
        const val TUN_DNS = "172.19.0.2"
        const val TUN_ADDRESS6 = "fdfe:dcba:9876::1"
    }
}

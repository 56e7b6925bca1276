/*
 * Hosts the hotspot proxy screen. It binds to ProxyService, keeps one Compose state object that
 * the page renders, and routes page actions through ProxySettingsAction back into toggleProxy, a
 * clipboard copy or finish. The binding callback stores the local IProxyControl and then calls
 * updateStatus, which reads the running flag and port from the ProxyServer singleton and refreshes
 * the shown IP. toggleProxy needs a connected binder: it starts or stops the service, asks the
 * binder to start or stop the proxy, saves the requested state and refreshes the status. The IP is
 * read again on create, on resume and on every status update.
 */
package com.dorratix.hostpotproxy.ui

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dorratix.hostpotproxy.core.ProxyServer
import io.nekohasekai.sagernet.ui.ThemedActivity
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Locale
import top.eldevio.mikubox.ui.component.setMikuContent
import top.eldevio.mikubox.ui.page.tools.HotspotProxyPage
import top.eldevio.mikubox.ui.page.tools.HotspotProxyUiState
import top.uwu.mikubox.R

class ProxySettings : ThemedActivity() {
    /**
     * Starts as loopback, port 0 and not connected. Every change replaces the whole value through
     * copy, so Compose sees a new object and recomposes. Only the activity can write it.
     */
    var uiState by mutableStateOf(
        HotspotProxyUiState(localIp = "127.0.0.1", isRunning = false, port = 0, connected = false)
    )
        private set

    var proxyControl: IProxyControl? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // queryLocalInterface gives an object only for a binder in the same process, and as?
            // yields null for any other type. In both cases proxyControl stays null while
            // connected is still set to true.
            proxyControl = binder?.queryLocalInterface(IProxyControl.DESCRIPTOR) as? IProxyControl
            uiState = uiState.copy(connected = true)
            updateStatus()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            proxyControl = null
            // Losing the service also clears isRunning, so the page never shows a running proxy
            // without a binder.
            uiState = uiState.copy(connected = false, isRunning = false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiState = uiState.copy(localIp = getLocalIpAddress())

        setMikuContent {
            HotspotProxyPage(
                state = uiState,
                onToggleProxy = ProxySettingsAction(this@ProxySettings, 0),
                onCopyIp = ProxySettingsAction(this@ProxySettings, 1),
                onBack = ProxySettingsAction(this@ProxySettings, 2)
            )
        }

        // BIND_AUTO_CREATE creates the service only for this binding. Keeping it alive past the
        // activity depends on the explicit start in toggleProxy.
        bindService(Intent(this, ProxyService::class.java), connection, Context.BIND_AUTO_CREATE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    101
                )
            }
        }
    }

    override fun onDestroy() {
        try {
            // unbindService throws if the connection was never registered, so the failure is
            // logged and destruction still reaches super.
            unbindService(connection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        uiState = uiState.copy(localIp = getLocalIpAddress())
    }

    internal fun toggleProxy() {
        val current = proxyControl
        if (current == null) {
            Toast.makeText(this, R.string.service_not_connected, Toast.LENGTH_SHORT).show()
            return
        }
        try {
            // The decision uses the last shown state, not a fresh query. For example, isRunning
            // false means start, and newState true is saved below.
            val running = uiState.isRunning
            val newState = !running
            val serviceIntent = Intent(this, ProxyService::class.java)
            if (!running) {
                // From Android O a service started from the app must use startForegroundService.
                // Starting it before start() keeps it running after the activity unbinds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent)
                } else {
                    startService(serviceIntent)
                }
                val started = current.start()
                if (started) {
                    Toast.makeText(this, R.string.proxy_started, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, R.string.proxy_start_failed, Toast.LENGTH_SHORT).show()
                    // A failed start stops the service that was just started.
                    stopService(serviceIntent)
                }
            } else {
                current.stop()
                stopService(serviceIntent)
                Toast.makeText(this, R.string.proxy_stopped, Toast.LENGTH_SHORT).show()
            }
            // The key proxy_enable in proxy_pref records the requested state after either branch.
            getSharedPreferences("proxy_pref", MODE_PRIVATE).edit().putBoolean("proxy_enable", newState).apply()
            updateStatus()
        } catch (e: RemoteException) {
            e.printStackTrace()
            Toast.makeText(this, getString(R.string.error_prefix, e.message), Toast.LENGTH_SHORT).show()
        }
    }

    fun updateStatus() {
        val current = proxyControl
        try {
            // Without a binder, both values fall back to not running and port 0.
            val running = if (current != null) ProxyServer.getInstance().running else false
            val port = if (proxyControl != null) ProxyServer.getInstance().port else 0
            uiState = uiState.copy(localIp = getLocalIpAddress(), isRunning = running, port = port)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Returns the first IPv4 address of a hotspot-like interface (ap, rndis, wlan),
         * otherwise the last IPv4 address found on any other up, non-tunnel interface.
         */
        @JvmStatic
        fun getLocalIpAddress(): String {
            // Stays loopback when no usable interface has an IPv4 address or when enumeration
            // throws.
            var bestIp = "127.0.0.1"
            try {
                val interfaces = NetworkInterface.getNetworkInterfaces()
                while (interfaces.hasMoreElements()) {
                    val networkInterface = interfaces.nextElement()
                    if (networkInterface.isLoopback || networkInterface.isUp.not()) continue
                    val name = networkInterface.name.lowercase(Locale.ROOT)
                    if (name.contains("tun")) continue
                    // Matching is by substring. For example, wlan0 or ap0 returns its first IPv4
                    // address at once, while eth0 only becomes the fallback and is overwritten by
                    // any later match.
                    val preferHotspot = name.contains("ap") || name.contains("rndis") || name.contains("wlan")
                    val addrs = networkInterface.inetAddresses
                    while (addrs.hasMoreElements()) {
                        val addr = addrs.nextElement()
                        if (!addr.isLoopbackAddress && addr is Inet4Address) {
                            val ipStr = addr.hostAddress
                            if (ipStr != null) {
                                if (preferHotspot) return ipStr
                                bestIp = ipStr
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bestIp
        }
    }
}

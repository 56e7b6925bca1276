/*
 * What the two proxy services share (ProxyService for mode "proxy", VpnService for mode "vpn"):
 * the state that DataStore.serviceState and the main screen read, and the Runner that starts the
 * core with the selected profile's configuration, reloads it, stops it, and while connected
 * reads the core's traffic counters: the speed for the main screen and, with
 * profileTrafficStatistics on, each profile's traffic, added to the profile and posted through
 * ProfileManager.
 */
package io.nekohasekai.sagernet.bg

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.core.app.NotificationCompat
import io.nekohasekai.sagernet.aidl.TrafficData
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProfileManager
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.ktx.readableMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import libbox.OverrideOptions
import libcore.Libcore
import top.uwu.mikubox.R

object BaseService {

    enum class State(val started: Boolean = false, val connected: Boolean = false) {
        Idle, Connecting(true), Connected(true, true), Stopping, Stopped
    }

    /** What the main screen shows: the state, why the service stopped, the speed in bytes per second. */
    data class Status(val state: State = State.Idle, val error: String? = null, val txRate: Long = 0, val rxRate: Long = 0)

    val status = MutableStateFlow(Status())

    /** The service that runs now, if any. */
    @Volatile
    var running: Runner? = null
        private set

    private const val CHANNEL_ID = "service"
    private const val NOTIFICATION_ID = 1

    /**
     * Runs the core for [service]. [openTun] builds the tun interface in VPN mode; null (or a
     * null interface) is the error the system gave.
     */
    class Runner(private val service: Service, private val openTun: (() -> ParcelFileDescriptor?)? = null) {

        /** Start, reload, stop and the traffic reads run one at a time, in call order. */
        @OptIn(ExperimentalCoroutinesApi::class)
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
        private var config: CoreConfig? = null
        private var tun: ParcelFileDescriptor? = null
        private var trafficJob: Job? = null

        fun start() {
            running = this
            status.value = Status(State.Connecting)
            service.startForeground(NOTIFICATION_ID, notification())
            scope.launch {
                try {
                    val built = build()
                    if (openTun != null) {
                        tun = openTun.invoke() ?: error(service.getString(R.string.service_vpn_refused))
                    }
                    Libcore.startOrReloadService(built.json, OverrideOptions())
                    config = built
                    status.value = Status(State.Connected)
                    if (DataStore.speedInterval > 0) trafficJob = launch { readTraffic() }
                } catch (e: Exception) {
                    finish(e.readableMessage)
                }
            }
        }

        /** Builds the configuration again from the stored settings and hands it to the running core. */
        fun reload() {
            scope.launch {
                if (config == null) return@launch
                try {
                    val built = build()
                    Libcore.startOrReloadService(built.json, OverrideOptions())
                    config = built
                } catch (e: Exception) {
                    finish(e.readableMessage)
                }
            }
        }

        fun stop() {
            if (status.value.state.started) status.value = Status(State.Stopping)
            scope.launch { finish(null) }
        }

        private fun build(): CoreConfig {
            val profile = SagerDatabase.proxyDao.getById(DataStore.selectedProxy)
                ?: error(service.getString(R.string.service_no_profile))
            return buildConfig(profile, vpn = openTun != null)
        }

        /** Stops the core and the service; [error] tells why when it was not asked for. */
        private suspend fun finish(error: String?) {
            if (running != this) return
            trafficJob?.cancel()
            if (trafficJob != null) countTraffic(1)
            runCatching { Libcore.closeService() }
            runCatching { tun?.close() }
            running = null
            status.value = Status(State.Stopped, error)
            withContext(Dispatchers.Main) {
                @Suppress("DEPRECATION")
                service.stopForeground(true)
                service.stopSelf()
            }
            scope.cancel()
        }

        private suspend fun readTraffic() {
            val interval = DataStore.speedInterval
            while (true) {
                delay(interval.toLong())
                countTraffic(interval)
            }
        }

        /** Reads the core's counters of the last [interval] ms and tells the speed and each profile's traffic. */
        private suspend fun countTraffic(interval: Int) {
            val config = config ?: return
            var tx = Libcore.queryStats(TAG_DIRECT, "uplink")
            var rx = Libcore.queryStats(TAG_DIRECT, "downlink")
            if (!DataStore.showDirectSpeed) {
                tx = 0
                rx = 0
            }
            for ((tag, id) in config.profileTags) {
                val up = Libcore.queryStats(tag, "uplink")
                val down = Libcore.queryStats(tag, "downlink")
                if (up == 0L && down == 0L) continue
                tx += up
                rx += down
                if (DataStore.profileTrafficStatistics) {
                    SagerDatabase.proxyDao.addTraffic(id, up, down)
                    SagerDatabase.proxyDao.getById(id)?.let { ProfileManager.postUpdate(TrafficData(id, it.tx, it.rx)) }
                }
            }
            status.update {
                if (it.state == State.Connected) it.copy(txRate = tx * 1000 / interval, rxRate = rx * 1000 / interval) else it
            }
        }

        private fun notification(): Notification {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                service.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, service.getString(R.string.service_channel), NotificationManager.IMPORTANCE_LOW)
                )
            }
            return NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_service_idle)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(SagerDatabase.proxyDao.getById(DataStore.selectedProxy)?.displayName())
                .setOngoing(true)
                .build()
        }
    }
}

/*
 * The Traffic page (nav_traffic): the profiles with the traffic the proxy service counted for each,
 * read from the profiles and read again whenever the service posts a profile's traffic.
 */
package io.nekohasekai.sagernet.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.nekohasekai.sagernet.aidl.TrafficData
import io.nekohasekai.sagernet.database.ProfileManager
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.ktx.onMainDispatcher
import io.nekohasekai.sagernet.ktx.runOnDefaultDispatcher
import top.eldevio.mikubox.ui.component.mikuComposeView
import top.eldevio.mikubox.ui.page.traffic.TrafficRow
import top.eldevio.mikubox.ui.page.traffic.TrafficScreen

class TrafficFragment : ToolbarFragment(), ProfileManager.Listener {

    /**
     * Compose state that TrafficScreen reads, so each new list assigned by reload redraws the
     * page.
     */
    private var rows: List<TrafficRow> by mutableStateOf(emptyList())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Paired with removeListener in onDestroyView, so traffic and profile events stop
        // reloading once the view is gone.
        ProfileManager.addListener(this)
        reload()
        return mikuComposeView { TrafficScreen(rows) { (activity as? NavigationHost)?.showNavigationSheet() } }
    }

    override fun onDestroyView() {
        ProfileManager.removeListener(this)
        super.onDestroyView()
    }

    private fun reload() {
        runOnDefaultDispatcher {
            // Keeps profiles with some counted traffic and a bean: tx 0 and rx 512 sums to 512 and
            // stays, while tx 0 and rx 0 is dropped.
            val list = SagerDatabase.proxyDao.getAll().filter { it.tx + it.rx > 0 && it.bean != null }
                .map { TrafficRow(it.id, it.displayName(), it.tx, it.rx) }
            // The query runs on the default dispatcher, and rows is written back on the main
            // dispatcher.
            onMainDispatcher { rows = list }
        }
    }

    /**
     * Every traffic report re-reads all profiles rather than patching one row.
     */
    override suspend fun onUpdated(data: TrafficData) = reload()

    /**
     * Adding a profile triggers no reload; it shows at the next traffic, update or removal event.
     */
    override suspend fun onAdd(profile: ProxyEntity) = Unit
    override suspend fun onUpdated(profile: ProxyEntity, noTraffic: Boolean) = reload()
    override suspend fun onRemoved(groupId: Long, profileId: Long) = reload()
}

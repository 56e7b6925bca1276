/*
 * Holds an entity, its click callback and saved flags, so LatencyBadge can be drawn again on any
 * Composer; p2 is ignored and the flags get their lowest bit set.
 */
package top.eldevio.mikubox.ui.page.profiles

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import io.nekohasekai.sagernet.database.ProxyEntity

class LatencyBadgeLambda(val entity: ProxyEntity, val onClick: (ProxyEntity) -> Unit, val flags: Int) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        LatencyBadge(entity, onClick, p1, updateChangedFlags(flags or 1))
        return
    }
}

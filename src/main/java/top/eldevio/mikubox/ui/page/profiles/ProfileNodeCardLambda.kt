/*
 * Holds every argument of a ProfileNodeCard call, so the same card with the same entity, flags and
 * callbacks can be drawn again on whatever Composer is passed in.
 */
package top.eldevio.mikubox.ui.page.profiles

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import io.nekohasekai.sagernet.database.ProxyEntity

class ProfileNodeCardLambda(val entity: ProxyEntity, val selected: Boolean, val enabled: Boolean, val checked: Boolean, val onClick: () -> Unit, val onEdit: () -> Unit, val onDelete: () -> Unit, val onShare: () -> Unit, val onTest: () -> Unit, val onMove: (Int) -> Unit, val flags: Int) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        // p2 is not read; the saved flags, with the lowest bit set and passed through
        // updateChangedFlags, become the change mask of the repeated call.
        ProfileNodeCard(entity, selected, enabled, checked, onClick, onEdit, onDelete, onShare, onTest, onMove, p1, updateChangedFlags(flags or 1))
        return
    }
}

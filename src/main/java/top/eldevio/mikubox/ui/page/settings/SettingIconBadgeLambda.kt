/*
 * Calls SettingIconBadge again with the captured icon and visibility. The stored flags are passed
 * with the lowest bit set, which forces the badge to recompose.
 */
package top.eldevio.mikubox.ui.page.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class SettingIconBadgeLambda(
    val icon: Int,
    val changed: Int,
    val visible: Boolean,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, flags: Int) {
        SettingIconBadge(icon, visible, composer, updateChangedFlags(changed or 1))
    }
}

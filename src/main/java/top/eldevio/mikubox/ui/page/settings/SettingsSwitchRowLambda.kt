/*
 * Calls SettingsSwitchRow again with the arguments captured at construction, so the row can be
 * composed again from a composer alone. The incoming flags are not read; a constant goes through
 * updateChangedFlags.
 */
package top.eldevio.mikubox.ui.page.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class SettingsSwitchRowLambda(
    val icon: Int,
    val title: String,
    val summary: String,
    val checked: Boolean,
    val enabled: Boolean,
    val onCheckedChange: (Boolean) -> Unit,
    val onClick: (() -> Unit)?,
    changed: Int,
    val defaults: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, flags: Int) {
        SettingsSwitchRow(icon, title, summary, checked, enabled, onCheckedChange, onClick, composer, updateChangedFlags(7), defaults)
    }
}

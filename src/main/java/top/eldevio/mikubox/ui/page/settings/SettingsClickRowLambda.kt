/*
 * Calls SettingsClickRow again with the captured arguments. The stored changed flags are passed
 * with their lowest bit set, which forces the row to run instead of being skipped.
 */
package top.eldevio.mikubox.ui.page.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class SettingsClickRowLambda(
    val icon: Int,
    val title: String,
    val summary: String,
    val extra: String,
    val checked: Boolean,
    val onClick: () -> Unit,
    val onLongClick: () -> Unit,
    val changed: Int,
    val defaults: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, flags: Int) {
        SettingsClickRow(icon, title, summary, extra, checked, onClick, onLongClick, composer, updateChangedFlags(changed or 1), defaults)
    }
}

/*
 * Replays one about action row with its saved arguments when that row restarts, setting the lowest
 * change flag so the row runs its body instead of being skipped.
 */
package top.eldevio.mikubox.ui.page.about

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

class AboutActionRowLambda(
    val iconRes: Int,
    val title: String?,
    val summary: String?,
    val onClick: Function0<Unit>?,
    val changed: Int,
    val defaults: Int,
) : Function2<Any?, Any?, Unit> {

    override fun invoke(composer: Any?, changedArg: Any?) {
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        AboutScreenKt.AboutActionRow(iconRes, title, summary, onClick, composer as Composer, updateChangedFlags, defaults)
    }
}

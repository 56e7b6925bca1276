/*
 * Calls SettingsSliderRow again with every argument captured at construction, so the slider row
 * can be composed again from a composer alone. The incoming flags are ignored; a constant is
 * passed through updateChangedFlags instead.
 */
package top.eldevio.mikubox.ui.page.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class SettingsSliderRowLambda(
    val icon: Int,
    val title: String,
    val summary: String?,
    val value: Float,
    val range: ClosedFloatingPointRange<Float>,
    val steps: Int,
    val valueText: String,
    val onValueChange: (Float) -> Unit,
    val onValueChangeFinished: (() -> Unit)?,
    changed: Int,
    val defaults: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, flags: Int) {
        SettingsSliderRow(icon, title, summary, value, range, steps, valueText, onValueChange, onValueChangeFinished, composer, updateChangedFlags(196615), defaults)
    }
}

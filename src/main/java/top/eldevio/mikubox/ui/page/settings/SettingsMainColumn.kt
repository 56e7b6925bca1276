/*
 * Renders one group of settings rows, separated by dividers: banner character, profile name, bold
 * font, font scale and screen density. Each row reads its value from the shared state on every
 * composition. Clicks go to top-level handler functions along with the context, the callbacks and
 * the shared MutableState<Any?>. Simple toggles go straight to a callback.
 */
package top.eldevio.mikubox.ui.page.settings

import android.content.Context
import android.content.res.Resources
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import top.uwu.mikubox.R

/**
 * Settings column with the banner character, profile name, bold font, font scale and DPI rows.
 */
class SettingsMainColumn(
    private val characters: List<BackgroundCharacterConfig>,
    private val context: Context,
    private val state: State<SettingsUiState>,
    private val callbacks: SettingsScreenCallbacks,
    private val resources: Resources,
    private val dialogState: MutableState<Any?>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The trailing text is whatever labelFor resolves for the stored banner character key,
        // looked up in the given character list.
        SettingsClickRow(
            R.drawable.ic_image_area,
            stringResource(R.string.banner_settings_character_title),
            trailingText = labelFor(state.value.bannerCharacterKey, characters),
            onClick = { onBannerCharacterClick(context, characters, callbacks, state, dialogState) }
        )
        SettingsGroupDivider()

        val profileTitle = stringResource(R.string.profile_name_custom_title)
        val customProfileName = state.value.customProfileName
        // A blank custom name falls back to the default banner title
        val profileSummary = if (customProfileName.isBlank()) {
            stringResource(R.string.uwu_banner_title)
        } else {
            customProfileName
        }
        SettingsClickRow(
            R.drawable.ic_image_edit,
            profileTitle,
            profileSummary,
            onClick = { onCustomProfileNameClick(context, dialogState, state, callbacks) }
        )
        SettingsGroupDivider()

        SettingsSwitchRow(
            R.drawable.ic_format_bold,
            stringResource(R.string.pref_font_bold_title),
            stringResource(R.string.pref_font_bold_summary),
            state.value.boldFontEnabled,
            onCheckedChange = callbacks.onSetBoldFont
        )
        SettingsGroupDivider()

        // The slider shows the stored percentage as text, so a fontSize of 100 reads "100%". Its
        // range runs from 50 to 150, with 19 passed as the steps argument.
        SettingsSliderRow(
            R.drawable.ic_format_size,
            stringResource(R.string.pref_font_scale_title),
            stringResource(R.string.pref_font_scale_summary),
            state.value.fontSize,
            50f..150f,
            19,
            "${state.value.fontSize}%",
            { value ->
                if (state.value.fontSize != value) {
                    // A value is forwarded only when it differs from the stored fontSize, so
                    // repeated events at the same position do not call onSetFontScale again. The
                    // end of a drag is handled separately by onFontScaleChangeFinished.
                    callbacks.onSetFontScale(value)
                }
            },
            { onFontScaleChangeFinished(context, callbacks, dialogState) }
        )
        SettingsGroupDivider()

        val dpiTitle = stringResource(R.string.pref_custom_dpi)
        // A positive dpiValue is shown with its unit, so 320 reads "320 dpi". Zero or a negative
        // value shows the system-default label instead.
        val dpiText = if (state.value.dpiValue > 0) {
            "${state.value.dpiValue} dpi"
        } else {
            stringResource(R.string.language_system_default)
        }
        // A tap and a long press go to different handlers, and only the long-press handler
        // receives resources, context and callbacks.
        SettingsClickRow(
            R.drawable.ic_cellphone_screenshot,
            dpiTitle,
            trailingText = dpiText,
            onClick = { onCustomDpiClick(dialogState) },
            onLongClick = { onCustomDpiLongClick(resources, context, callbacks, dialogState) }
        )
    }
}

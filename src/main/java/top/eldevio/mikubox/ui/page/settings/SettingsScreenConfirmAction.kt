/*
 * Builds a Confirm dialog from localized title, message and button labels and assigns it to the
 * shared dialog holder, replacing any dialog already shown; the last argument is the action run on
 * confirmation.
 */
package top.eldevio.mikubox.ui.page.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import io.nekohasekai.sagernet.SagerNetCallbackAction
import top.uwu.mikubox.R

/** Shows the confirmation dialog selected by [classId]. */
class SettingsScreenConfirmAction(
    val context: Context,
    val callbacks: SettingsScreenCallbacks,
    val dialog: MutableState<in ActiveSettingDialog?>,
    val classId: Int,
) : () -> Unit {

    /**
     * Ids 0 and 1 pick the banner and font-scale dialogs, and every other value shows the cache
     * dialog.
     */
    override fun invoke() {
        when (classId) {
            0 -> {
                dialog.value = ActiveSettingDialog.Confirm(
                    context.getString(R.string.delete_custom_banner_title),
                    context.getString(R.string.delete_custom_banner_message),
                    context.getString(R.string.yes),
                    context.getString(R.string.no),
                    callbacks.onDeleteSheetBanner,
                )
            }
            1 -> {
                // Font-scale reset wraps the callbacks in a SagerNetCallbackAction with id 14
                // instead of passing a callback property directly.
                dialog.value = ActiveSettingDialog.Confirm(
                    context.getString(R.string.reset_font_scale_title),
                    context.getString(R.string.reset_font_scale_message),
                    context.getString(R.string.yes),
                    context.getString(R.string.no),
                    SagerNetCallbackAction(14, callbacks),
                )
            }
            else -> {
                // Cache clearing uses the platform's OK and Cancel labels rather than the app's
                // yes and no strings.
                dialog.value = ActiveSettingDialog.Confirm(
                    context.getString(R.string.clear_cache),
                    context.getString(R.string.clear_cache_confirm),
                    context.getString(android.R.string.ok),
                    context.getString(android.R.string.cancel),
                    callbacks.onClearCache,
                )
            }
        }
    }
}

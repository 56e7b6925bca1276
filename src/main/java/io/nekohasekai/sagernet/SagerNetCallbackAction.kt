/*
 * A settings action that a confirmation dialog runs once confirmed, chosen by its id.
 */
package io.nekohasekai.sagernet

import top.eldevio.mikubox.ui.page.settings.SettingsScreenCallbacks

/** Runs the settings action [id] names through [callbacks]: 14 resets the font size to 14 sp. */
class SagerNetCallbackAction(private val id: Int, private val callbacks: SettingsScreenCallbacks) : () -> Unit {
    override fun invoke() {
        when (id) {
            14 -> callbacks.onSetFontScale(14)
            else -> error("No settings action $id")
        }
    }
}

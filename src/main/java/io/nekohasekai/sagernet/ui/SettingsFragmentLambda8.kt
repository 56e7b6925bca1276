/*
 * Dispatches five fragment-bound callbacks by id, casting the value to Int, String,
 * UpdateCheckDialogState or Boolean; ids other than 0 to 3 go to lambda76.
 */
package io.nekohasekai.sagernet.ui

import top.eldevio.mikubox.ui.page.settings.UpdateCheckDialogState

class SettingsFragmentLambda8(private val fragment: SettingsFragment, private val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when(classId) {
            0 -> SettingsFragment.lambda72(fragment, value as Int)
            1 -> SettingsFragment.lambda73(fragment, value as String)
            // Only id 2 expects the dialog state type.
            2 -> SettingsFragment.lambda74(fragment, value as UpdateCheckDialogState)
            3 -> SettingsFragment.lambda75(fragment, value as String)
            else -> SettingsFragment.lambda76(fragment, value as Boolean)
        }
    }
}

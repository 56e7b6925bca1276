/*
 * Calls SettingsFragment.lambda11 with its two arguments swapped, cast to Int and String.
 */
package io.nekohasekai.sagernet.ui

class SettingsFragmentLambda29() : Function2<Any?, Any?, Any?> {
    override fun invoke(p0: Any?, p1: Any?): Any? = SettingsFragment.lambda11(p1 as Int, p0 as String)
}

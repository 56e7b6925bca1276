/*
 * Routes one-argument callbacks to static SettingsFragment handlers that also need the fragment.
 * The id chosen at construction picks the handler, and the stored fragment is passed first,
 * followed by the incoming value. Both fields are fixed, so one instance serves one id for its
 * whole life.
 */
package io.nekohasekai.sagernet.ui

/* synthetic class */
class SettingsFragmentLambda5(private val fragment: SettingsFragment, private val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        // Each branch casts the value to its handler's parameter type, which may be Boolean, Int
        // or String; a mismatched or null value throws a cast error. Ids 0 to 28 are explicit, and
        // any other id, for example 30, calls lambda71 with a Boolean.
        return when(classId) {
            0 -> SettingsFragment.lambda42(fragment, value as Boolean)
            1 -> SettingsFragment.lambda43(fragment, value as Boolean)
            2 -> SettingsFragment.lambda44(fragment, value as Boolean)
            // Id 3 is the first Int case: a value of 5 reaches lambda45 as (fragment, 5).
            3 -> SettingsFragment.lambda45(fragment, value as Int)
            4 -> SettingsFragment.lambda46(fragment, value as Boolean)
            5 -> SettingsFragment.lambda47(fragment, value as Int)
            6 -> SettingsFragment.lambda48(fragment, value as String)
            7 -> SettingsFragment.lambda49(fragment, value as String)
            8 -> SettingsFragment.lambda50(fragment, value as Boolean)
            9 -> SettingsFragment.lambda51(fragment, value as Boolean)
            10 -> SettingsFragment.lambda52(fragment, value as Int)
            11 -> SettingsFragment.lambda53(fragment, value as Boolean)
            12 -> SettingsFragment.lambda54(fragment, value as Boolean)
            13 -> SettingsFragment.lambda55(fragment, value as Boolean)
            14 -> SettingsFragment.lambda56(fragment, value as Int)
            15 -> SettingsFragment.lambda57(fragment, value as Boolean)
            16 -> SettingsFragment.lambda58(fragment, value as Boolean)
            17 -> SettingsFragment.lambda59(fragment, value as Boolean)
            18 -> SettingsFragment.lambda60(fragment, value as Int)
            19 -> SettingsFragment.lambda61(fragment, value as Int)
            20 -> SettingsFragment.lambda62(fragment, value as String)
            21 -> SettingsFragment.lambda63(fragment, value as Int)
            22 -> SettingsFragment.lambda64(fragment, value as Int)
            23 -> SettingsFragment.lambda65(fragment, value as Int)
            24 -> SettingsFragment.lambda66(fragment, value as Boolean)
            25 -> SettingsFragment.lambda67(fragment, value as Int)
            26 -> SettingsFragment.lambda68(fragment, value as String)
            27 -> SettingsFragment.lambda69(fragment, value as Int)
            28 -> SettingsFragment.lambda70(fragment, value as String)
            else -> SettingsFragment.lambda71(fragment, value as Boolean)
        }
    }
}

/*
 * Wraps a fragment and an id into a no-argument function; each invoke calls the SettingsFragment
 * static method chosen by the id, passes that fragment, and returns the method's result.
 */
package io.nekohasekai.sagernet.ui

/* synthetic class */
class SettingsFragmentLambda0(private val fragment: SettingsFragment, private val classId: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        // Ids 0 through 9 map one-to-one; any other value, including negatives, falls through to
        // lambda10.
        return when(classId) {
            0 -> SettingsFragment.lambda0(fragment)
            1 -> SettingsFragment.lambda1(fragment)
            2 -> SettingsFragment.lambda2(fragment)
            3 -> SettingsFragment.lambda3(fragment)
            4 -> SettingsFragment.lambda4(fragment)
            5 -> SettingsFragment.lambda5(fragment)
            6 -> SettingsFragment.lambda6(fragment)
            7 -> SettingsFragment.lambda7(fragment)
            8 -> SettingsFragment.lambda8(fragment)
            9 -> SettingsFragment.lambda9(fragment)
            else -> SettingsFragment.lambda10(fragment)
        }
    }
}

/*
 * One class serves thirty one-argument callbacks: the id fixed at construction selects which
 * SettingsFragment static handler receives the argument. No fragment instance is held, so these
 * handlers get only the value.
 */
package io.nekohasekai.sagernet.ui

/* synthetic class */
class SettingsFragmentLambda3(private val classId: Int) : Function1<Any?, Any?> {
    /**
     * The argument is cast to its handler's type (Boolean, String or Int), so a value of another
     * type, or null, throws instead of reaching the handler.
     */
    override fun invoke(value: Any?): Any? {
        // Ids 0 to 28 are listed, and every other id, such as 29 or -1, reaches lambda41; for
        // example, id 18 calls lambda30 with an Int.
        return when(classId) {
            0 -> SettingsFragment.lambda12(value as Boolean)
            1 -> SettingsFragment.lambda13(value as Boolean)
            2 -> SettingsFragment.lambda14(value as Boolean)
            3 -> SettingsFragment.lambda15(value as Boolean)
            4 -> SettingsFragment.lambda16(value as Boolean)
            5 -> SettingsFragment.lambda17(value as Boolean)
            6 -> SettingsFragment.lambda18(value as String)
            7 -> SettingsFragment.lambda19(value as Int)
            8 -> SettingsFragment.lambda20(value as String)
            9 -> SettingsFragment.lambda21(value as Boolean)
            10 -> SettingsFragment.lambda22(value as Boolean)
            11 -> SettingsFragment.lambda23(value as Boolean)
            12 -> SettingsFragment.lambda24(value as Boolean)
            13 -> SettingsFragment.lambda25(value as String)
            14 -> SettingsFragment.lambda26(value as String)
            15 -> SettingsFragment.lambda27(value as Boolean)
            16 -> SettingsFragment.lambda28(value as Boolean)
            17 -> SettingsFragment.lambda29(value as Boolean)
            18 -> SettingsFragment.lambda30(value as Int)
            19 -> SettingsFragment.lambda31(value as Int)
            20 -> SettingsFragment.lambda32(value as Boolean)
            21 -> SettingsFragment.lambda33(value as Boolean)
            22 -> SettingsFragment.lambda34(value as Boolean)
            23 -> SettingsFragment.lambda35(value as Boolean)
            24 -> SettingsFragment.lambda36(value as Boolean)
            25 -> SettingsFragment.lambda37(value as Boolean)
            26 -> SettingsFragment.lambda38(value as Boolean)
            27 -> SettingsFragment.lambda39(value as Boolean)
            28 -> SettingsFragment.lambda40(value as Boolean)
            else -> SettingsFragment.lambda41(value as Boolean)
        }
    }
}

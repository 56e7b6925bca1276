/*
 * Runs one of three static actions chosen by id, each on a differently typed target: id 0 a
 * SettingsFragment, 1 a ConfigurationFragment, and anything else a LottieAnimationView.
 */
package io.nekohasekai.sagernet.ui

import com.airbnb.lottie.LottieAnimationView

/* synthetic class */
class SettingsFragmentLambda89(private val classId: Int, private val target: Any) : Runnable {
    override fun run() {
        return when(classId) {
            0 -> SettingsFragment.lambda77(target as SettingsFragment)
            1 -> ConfigurationFragment.GroupPagerAdapter.lambda78(target as ConfigurationFragment)
            else -> MainActivityOnCreate6.lambda79(target as LottieAnimationView)
        }
    }
}

/*
 * Returns the given fragment, unchanged, each time it is called, as a no-argument producer.
 */
package io.nekohasekai.sagernet.ui

import androidx.fragment.app.Fragment

/* synthetic class */
class SettingsFragmentSpecialInlinedViewModelsDefault1(private val thisViewModels: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = this.thisViewModels
}

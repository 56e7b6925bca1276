/*
 * Returns the view model store of the lazily resolved owner; reading the delegate's value creates
 * the owner on first use.
 */
package io.nekohasekai.sagernet.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/* synthetic class */
class SettingsFragmentSpecialInlinedViewModelsDefault3(private val ownerDelegate: Lazy<Any?>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = (this.ownerDelegate.value as ViewModelStoreOwner).viewModelStore
}

/*
 * Chooses the factory that creates view models for the fragment.
 */
package io.nekohasekai.sagernet.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/* synthetic class */
class SettingsFragmentSpecialInlinedViewModelsDefault5(private val thisViewModels: Fragment, private val ownerDelegate: Lazy<Any?>) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Prefers the lazily resolved owner's default factory when the owner provides one;
        // otherwise falls back to the fragment's own default factory.
        return (ownerDelegate.value as ViewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: this.thisViewModels.getDefaultViewModelProviderFactory()
    }
}

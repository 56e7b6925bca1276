/*
 * Builds the creation extras used when a view model is made.
 */
package io.nekohasekai.sagernet.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/* synthetic class */
class SettingsFragmentSpecialInlinedViewModelsDefault4(private val extrasProducer: Function0<CreationExtras?>?, private val ownerDelegate: Lazy<Any?>) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // Order of choice: the extras producer's non-null result, else the owner's default extras
        // if it has a default factory, else CreationExtras.Empty.
        return extrasProducer?.invoke() ?: (ownerDelegate.value as ViewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}

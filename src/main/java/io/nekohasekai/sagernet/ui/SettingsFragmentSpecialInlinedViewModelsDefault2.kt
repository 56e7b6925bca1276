/*
 * Invokes the owner producer on every call and casts its result to ViewModelStoreOwner, throwing
 * if the result is not one.
 */
package io.nekohasekai.sagernet.ui

import androidx.lifecycle.ViewModelStoreOwner

/* synthetic class */
class SettingsFragmentSpecialInlinedViewModelsDefault2(private val ownerProducer: Function0<Any?>) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = this.ownerProducer() as ViewModelStoreOwner
}

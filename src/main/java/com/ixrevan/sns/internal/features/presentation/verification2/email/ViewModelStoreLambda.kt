/*
 * Returns the view model store of the lazily resolved owner, so the owner is first resolved when
 * the store is requested.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreLambda(
    private val ownerProducer: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return ownerProducer.value.viewModelStore
    }
}

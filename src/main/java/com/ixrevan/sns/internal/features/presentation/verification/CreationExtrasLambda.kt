/*
 * Supplies CreationExtras for a view model lookup. It resolves the lazy owner and returns that
 * owner's default creation extras when it offers a default factory, and CreationExtras.Empty
 * otherwise.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

internal class CreationExtrasLambda(
    private val viewModelLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * Reading value resolves the Lazy on the first call and reuses it afterwards.
     */
    override fun invoke(): CreationExtras =
        viewModelLazy.value.let { ownerProducer ->
            if (ownerProducer is HasDefaultViewModelProviderFactory) {
                ownerProducer.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
}

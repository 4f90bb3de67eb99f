/*
 * Supplies creation extras for view model lookup. It reads the Lazy owner only when invoked, and
 * returns that owner's default creation extras if it has a default factory. Otherwise it returns
 * CreationExtras.Empty.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasLambda(
    private val ownerProducer: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return (ownerProducer.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}

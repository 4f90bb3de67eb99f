/*
 * Supplies creation extras for a view model lookup from a lazily resolved store owner. It falls
 * back to empty extras when that owner has no default factory.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasLambda(
    private val lazy: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // Reading lazy.value here resolves the owner if it has not been resolved yet.
        return (lazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}

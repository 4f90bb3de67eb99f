/*
 * Supplies CreationExtras for a view model request; reading lazyOwner.value resolves the owner,
 * whose default extras are used if it offers them, otherwise CreationExtras.Empty.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasLambda(private val lazyOwner: Lazy<ViewModelStoreOwner>) :
        () -> CreationExtras {
        override fun invoke() =
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
    }

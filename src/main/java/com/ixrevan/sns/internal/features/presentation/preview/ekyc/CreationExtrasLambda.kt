/*
 * Supplies CreationExtras for the lazily resolved ViewModelStoreOwner. If that owner has a default
 * factory, its default extras are returned; otherwise CreationExtras.Empty is returned. Reading
 * lazyOwner.value starts the Lazy only on the first call.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasLambda(
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        // Resolve the stored owner from the delegate
        val viewModelStoreOwner = lazyOwner.value

        return if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}

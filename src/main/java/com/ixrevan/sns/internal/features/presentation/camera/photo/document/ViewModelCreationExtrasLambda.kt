package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

/**
 * Returns the owner's default creation extras, or empty extras when the owner has no default factory.
 */
private fun viewModelCreationExtras(
    lazyViewModel: Lazy<ViewModelStoreOwner>
) : CreationExtras {
    // Reading lazyViewModel.value creates the owner on first access, so extras are only resolved
    // once it exists.
    val creationExtras =
        if (lazyViewModel.value is HasDefaultViewModelProviderFactory) {
            (lazyViewModel.value as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
        } else {
            // Owners without a default factory contribute no extras.
            CreationExtras.Empty
        }
    return creationExtras
}

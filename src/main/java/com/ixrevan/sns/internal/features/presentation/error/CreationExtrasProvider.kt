/*
 * Supplies CreationExtras for ViewModel creation from a lazily resolved owner. It returns the
 * owner's default extras when the owner has a default factory, and CreationExtras.Empty otherwise;
 * the owner is read on each call rather than at construction.
 */
package com.ixrevan.sns.internal.features.presentation.error

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val lazyOwner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        val viewModelOwner = lazyOwner.value
        return if (viewModelOwner is HasDefaultViewModelProviderFactory) {
            viewModelOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}

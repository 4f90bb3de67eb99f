/*
 * Supplies CreationExtras for a ViewModel lookup from a lazily resolved store owner.
 */
package com.ixrevan.sns.internal.features.presentation.intro

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class CreationExtrasLambda(private val lazyOwner: Lazy<ViewModelStoreOwner>): () -> CreationExtras {
    /**
     * An owner without a default factory gets CreationExtras.Empty instead of its own extras.
     */
    override fun invoke() = lazyOwner.value.let { owner ->
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
    }
}

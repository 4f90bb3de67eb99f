package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Chooses the owner's default factory when it has one and otherwise the fragment's, so a factory
 * is always returned.
 */
internal class ViewModelFactoryLambda(
    private val fragment: EkycFragment,
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // Resolve the owner from the shared delegate
        val viewModelStoreOwner = lazyOwner.value

        // Check if that owner provides a custom factory
        return if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            val defaultFactory = viewModelStoreOwner.defaultViewModelProviderFactory
            // If the owner's default factory is null, this also falls back to the fragment's
            // factory rather than returning null.
            defaultFactory ?: fragment.defaultViewModelProviderFactory
        } else {
            // Fallback to the fragment's own provider factory
            fragment.defaultViewModelProviderFactory
        }
    }
}

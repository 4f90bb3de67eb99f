/*
 * Picks the view model factory for a lazily resolved owner. It uses the owner's own default
 * factory when the owner provides one, and the fragment's default factory otherwise.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelFactoryProvider(
    private val fallbackProvider: GeoFragment,
    private val viewModelLazy: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = viewModelLazy.value
        val originalFactory = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory
        } else {
            null
        }

        // An owner without a default factory gives null here, so the fragment's factory is used.
        return originalFactory ?: fallbackProvider.defaultViewModelProviderFactory
    }
}

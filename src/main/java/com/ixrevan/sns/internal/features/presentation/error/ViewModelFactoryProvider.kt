package com.ixrevan.sns.internal.features.presentation.error

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelFactoryProvider(
    private val owner: ErrorFragment,
    private val lazyOwner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    /**
     * Prefers the lazy owner's default factory and falls back to the ErrorFragment's own default
     * factory when the lazy owner has none.
     */
    override fun invoke(): ViewModelProvider.Factory {
        val viewModelOwner = lazyOwner.value
        return (viewModelOwner as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
            ?: owner.defaultViewModelProviderFactory
    }
}

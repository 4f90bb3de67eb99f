/*
 * Picks the ViewModelProvider.Factory for an ESignFragment view model, resolving the lazy owner
 * only on invocation and preferring that owner's default factory.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class DefaultViewModelFactory(
    private val fragment: ESignFragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerLazy.value
        // If the owner offers no default factory, the fragment's own default factory is used.
        val factory =
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        return factory
    }
}

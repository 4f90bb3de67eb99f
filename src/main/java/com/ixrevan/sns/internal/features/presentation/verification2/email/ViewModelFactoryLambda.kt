/*
 * Picks the factory for view model creation. If the lazily resolved store owner has a default
 * factory, that factory is used. Otherwise it falls back to the fragment's own default factory.
 * The Lazy is read only when invoked.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelFactoryLambda(
    private val owner: EmailFragment,
    private val ownerProducer: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return (ownerProducer.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: owner.defaultViewModelProviderFactory
    }
}

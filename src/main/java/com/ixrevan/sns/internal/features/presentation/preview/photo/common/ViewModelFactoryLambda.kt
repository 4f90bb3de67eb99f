/*
 * Supplies a ViewModelProvider.Factory on demand. The owner is resolved from its Lazy only when
 * invoke runs, and the fragment's factory is used whenever the owner does not implement
 * HasDefaultViewModelProviderFactory.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.common

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 *  Uses the owner's default factory, falling back to the fragment's one.
 */
internal class ViewModelFactoryLambda(
    val fragment: DocumentPhotoFragment,
    val ownerProducer: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading value forces the lazy owner here rather than at construction.
        val owner = ownerProducer.value
        val hasDefaultProviderFactory =
            owner as? HasDefaultViewModelProviderFactory
        val defaultViewModelProviderFactory =
            hasDefaultProviderFactory?.defaultViewModelProviderFactory
        return defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }
}

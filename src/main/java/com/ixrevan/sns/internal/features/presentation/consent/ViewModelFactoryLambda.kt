/*
 * Chooses the view model factory for the consent screen. It uses the lazily resolved owner's
 * default factory when the owner has one, and otherwise the fragment's own default factory.
 */
package com.ixrevan.sns.internal.features.presentation.consent

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

internal class ViewModelFactoryLambda(
    private val fragment: ConsentFragment, private val ownerLazy: Lazy<*>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // The lazy is read only here, when a factory is first requested.
        val owner = ownerLazy.value as ViewModelStoreOwner
        val factory = owner as? HasDefaultViewModelProviderFactory
        return factory?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }
}

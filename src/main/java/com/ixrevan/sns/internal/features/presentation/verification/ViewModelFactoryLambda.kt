/*
 * Chooses the factory that creates the view model. It uses the lazily resolved owner's default
 * factory when that owner offers one, and the fragment's own default factory otherwise.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

internal class ViewModelFactoryLambda(
    private val fragment: VerificationFragment,
    private val viewModelLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * Resolving the Lazy here defers finding the owner until a factory is first needed.
     */
    override fun invoke(): ViewModelProvider.Factory =
        viewModelLazy.value.let { ownerProducer ->
            if (ownerProducer is HasDefaultViewModelProviderFactory) {
                ownerProducer.defaultViewModelProviderFactory
            } else {
                fragment.defaultViewModelProviderFactory
            }
        }
}

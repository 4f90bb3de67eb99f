/*
 * Supplies a ViewModel factory when invoked as a function: the owner's default factory if the
 * owner provides one, otherwise the fragment's default factory. The owner is resolved only on
 * invocation.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.code

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelFactoryProvider(
    private val fragment: OtpInputFragment,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Prefer the owner's default factory, otherwise use the fragment's one
        return (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}

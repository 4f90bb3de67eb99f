/*
 * Chooses a view model factory. It uses the lazily resolved store owner's default factory, and
 * falls back to the fragment's own default factory when that owner offers none.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelFactoryLambda(
    private val source: Fragment,
    private val lazy: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Reading lazy.value resolves the owner on first use.
        return (lazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: source.defaultViewModelProviderFactory
    }
}

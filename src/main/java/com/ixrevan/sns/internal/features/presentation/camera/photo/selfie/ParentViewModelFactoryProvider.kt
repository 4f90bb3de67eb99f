/*
 * Chooses the ViewModel factory for the selfie fragment's ViewModel. The owner is resolved on the
 * first invoke, and later calls reuse it. If the owner has no default factory, the selfie
 * fragment's own default factory is used.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** Извлекает ViewModelProvider.Factory из owner: если owner - HasDefaultViewModelProviderFactory, берём его factory, иначе factory фрагмента. */
@Suppress("DEPRECATION")
internal class ParentViewModelFactoryProvider(
    private val parentFragment: SelfieFragment,
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = lazyOwner.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: parentFragment.defaultViewModelProviderFactory
    }
}

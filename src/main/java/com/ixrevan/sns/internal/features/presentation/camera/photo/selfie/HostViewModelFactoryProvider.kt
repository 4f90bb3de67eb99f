/*
 * Picks the ViewModel factory for the document picker's ViewModel. The owner is resolved only on
 * the first invoke and then reused. If that owner supplies no default factory, the host fragment's
 * own default factory is used instead.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** Извлекает ViewModelProvider.Factory из host owner: если host - HasDefaultViewModelProviderFactory, берём его factory, иначе factory фрагмента. */
@Suppress("DEPRECATION")
internal class HostViewModelFactoryProvider(
    private val hostFragment: SelfieDocumentPickerFragment,
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = lazyOwner.value
        // Reading lazyOwner.value here is what triggers resolution of the owner.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: hostFragment.defaultViewModelProviderFactory
    }
}

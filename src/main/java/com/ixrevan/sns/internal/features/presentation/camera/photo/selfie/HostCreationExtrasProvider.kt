package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/** Извлекает CreationExtras из host owner: если host - HasDefaultViewModelProviderFactory, берём его extras, иначе Empty. */
internal class HostCreationExtrasProvider(
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val owner = lazyOwner.value
        // A host without a default factory gets CreationExtras.Empty, so
        // SelfieCaptureViewModelFactory sees no extras from the owner.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}

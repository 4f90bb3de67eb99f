/*
 * Supplies creation extras for the selfie fragment's ViewModel from a lazily resolved owner.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/** Извлекает CreationExtras из owner: если owner - HasDefaultViewModelProviderFactory, берём его extras, иначе Empty. */
internal class ParentCreationExtrasProvider(
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val owner = lazyOwner.value
        // An owner that supplies no defaults yields CreationExtras.Empty, so a factory relying on
        // extras would find nothing in them.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}

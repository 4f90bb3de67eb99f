/*
 * Exposes the document picker fragment from HostFragmentProvider as a ViewModelStoreOwner, calling
 * that provider again on each invoke.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

import androidx.lifecycle.ViewModelStoreOwner

/** Возвращает фрагмент выбора документа как ViewModelStoreOwner. */
internal class HostOwnerProvider(
    private val ownerProducer: HostFragmentProvider,
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}

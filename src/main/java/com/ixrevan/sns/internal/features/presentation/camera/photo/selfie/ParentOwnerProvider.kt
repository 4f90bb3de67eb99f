/*
 * Exposes the selfie fragment from ParentFragmentProvider as a ViewModelStoreOwner, asking that
 * provider again on each invoke.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

import androidx.lifecycle.ViewModelStoreOwner

/** Возвращает фрагмент-владелец как ViewModelStoreOwner. */
internal class ParentOwnerProvider(
    private val ownerProducer: ParentFragmentProvider,
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}

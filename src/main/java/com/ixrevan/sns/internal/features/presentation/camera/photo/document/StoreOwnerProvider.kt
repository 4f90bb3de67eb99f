/*
 * Adapts the owner provider to return a ViewModelStoreOwner.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import androidx.lifecycle.ViewModelStoreOwner

internal class StoreOwnerProvider(
    val provider: com.ixrevan.sns.internal.features.presentation.camera.photo.document.OwnerProvider
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        // The unchecked cast throws ClassCastException if the controller is not a store owner.
        return provider.invoke() as ViewModelStoreOwner
    }
}

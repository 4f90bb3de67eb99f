package com.ixrevan.sns.internal.features.presentation.error

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Exposes the provider's ErrorFragment in its role as ViewModelStoreOwner.
 */
internal class StoreOwnerProvider(
    private val provider: ErrorOwnerProvider
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return provider.invoke()
    }
}

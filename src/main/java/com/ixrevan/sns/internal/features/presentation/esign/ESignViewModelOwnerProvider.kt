/*
 * Returns the holder's fragment as the ViewModelStoreOwner, asking the holder provider again on
 * each call.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import androidx.lifecycle.ViewModelStoreOwner

internal class ESignViewModelOwnerProvider(
    private val holderProvider: ESignHolderProvider
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return holderProvider.invoke()
    }
}

/*
 * Adapts an EmailFragment producer into a ViewModelStoreOwner producer. It calls that producer on
 * each invoke and caches nothing.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

import androidx.lifecycle.ViewModelStoreOwner

internal class StoreOwnerLambda(
    private val ownerProducer: () -> EmailFragment
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}

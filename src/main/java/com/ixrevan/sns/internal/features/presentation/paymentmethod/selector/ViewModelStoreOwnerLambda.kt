package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Resolves the view model store owner from the owner producer.
 */
internal class ViewModelStoreOwnerLambda(
    private val ownerProducer: FragmentOwnerLambda
) : () -> ViewModelStoreOwner {

    /**
     * Invokes the producer each time; the fragment is returned as the owner.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}

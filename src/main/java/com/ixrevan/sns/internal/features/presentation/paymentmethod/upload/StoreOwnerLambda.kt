/*
 * Presents the fragment from an OwnerLambda as a ViewModelStoreOwner by delegating each call to
 * it.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

import androidx.lifecycle.ViewModelStoreOwner

internal class StoreOwnerLambda(private val ownerProvider: OwnerLambda) :
        () -> ViewModelStoreOwner {
        override fun invoke() = ownerProvider.invoke()
    }

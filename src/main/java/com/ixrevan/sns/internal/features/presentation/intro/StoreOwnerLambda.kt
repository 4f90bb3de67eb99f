/*
 * Turns a ViewModelLambda into a store owner supplier by returning the fragment it yields.
 */
package com.ixrevan.sns.internal.features.presentation.intro

import androidx.lifecycle.ViewModelStoreOwner

internal class StoreOwnerLambda(private val ownerProvider: ViewModelLambda) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProvider()
}

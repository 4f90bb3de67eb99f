/*
 * Returns the lazily resolved owner's ViewModelStore; the first call resolves the Lazy, and later
 * calls reuse that owner.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreLambda(private val lazyOwner: Lazy<ViewModelStoreOwner>) :
        () -> ViewModelStore {
        override fun invoke() = lazyOwner.value.viewModelStore
    }

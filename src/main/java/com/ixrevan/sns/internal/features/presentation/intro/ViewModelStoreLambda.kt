/*
 * Supplies the ViewModelStore of a lazily resolved owner; the owner is resolved on the first call
 * and reused after that.
 */
package com.ixrevan.sns.internal.features.presentation.intro

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class ViewModelStoreLambda(private val lazyOwner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return lazyOwner.value.viewModelStore
    }
}

package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the view model store of the lazily resolved owner.
 */
internal class ViewModelStoreLambda(
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    /**
     * Reading the lazy value resolves the owner on first access only.
     */
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}

/*
 * Gives the view model store of the lazily resolved owner, so the view model lives in that owner's
 * store and shares its lifetime.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

internal class ViewModelStoreLambda(
    private val viewModelLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = viewModelLazy.value.viewModelStore
}

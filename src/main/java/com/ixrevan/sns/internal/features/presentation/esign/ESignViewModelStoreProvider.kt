/*
 * Returns the ViewModelStore of a lazily resolved owner; the first call resolves the Lazy, and
 * later calls reuse that owner.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ESignViewModelStoreProvider(
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return lazy.value.viewModelStore
    }
}

/*
 * Returns the ViewModelStore of the lazily resolved owner; the first call forces the Lazy, so the
 * owner must be available by then.
 */
package com.ixrevan.sns.internal.features.presentation.error

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(
    private val lazyOwner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return lazyOwner.value.viewModelStore
    }
}

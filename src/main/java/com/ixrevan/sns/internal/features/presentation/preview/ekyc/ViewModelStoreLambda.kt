/*
 * Returns the ViewModelStore of the lazily resolved owner. The first invoke runs the Lazy's
 * initializer, and later calls reuse that same owner and so get the same store.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreLambda(
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        // Resolve the stored owner from the delegate
        val viewModelStoreOwner = lazyOwner.value

        return viewModelStoreOwner.viewModelStore
    }
}

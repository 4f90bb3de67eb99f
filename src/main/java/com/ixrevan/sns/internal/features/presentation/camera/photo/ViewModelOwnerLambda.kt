/*
 * Returns the fragment from the wrapped StoreOwnerLambda, typed as a view model store owner.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerLambda(
    private val provider: StoreOwnerLambda,
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = provider()
}

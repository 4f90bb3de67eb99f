/*
 * Returns the provider's result cast to ViewModelStoreOwner; a result of any other type throws
 * ClassCastException.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerLambda(private val provider: OwnerProviderLambda) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = provider.invoke() as ViewModelStoreOwner
}

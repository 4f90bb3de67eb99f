/*
 * Adapts OwnerProviderLambda into a ViewModelStoreOwner provider by casting its Fragment, which
 * works because an AndroidX Fragment is a ViewModelStoreOwner.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerLambda(
    private val function0: OwnerProviderLambda,
) : Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner = function0() as ViewModelStoreOwner
}

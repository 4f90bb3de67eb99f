/*
 * Returns the fragment from the given FragmentProvider, cast to ViewModelStoreOwner, for use as
 * the view model store owner.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerStoreProvider(private val provider: FragmentProvider) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return provider.invoke() as ViewModelStoreOwner
    }
}

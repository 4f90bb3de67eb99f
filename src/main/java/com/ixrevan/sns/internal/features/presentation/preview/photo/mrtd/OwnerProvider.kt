/*
 * Resolves the view model store owner by casting the provided fragment; it serves as the shared
 * owner lazy's initializer.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProvider(val fragmentProvider: FragmentProvider) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return fragmentProvider() as ViewModelStoreOwner
    }
}

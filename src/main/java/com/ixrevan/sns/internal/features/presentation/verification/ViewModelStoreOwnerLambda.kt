/*
 * Uses the fragment returned by the given provider as the view model store owner, calling the
 * provider on each invocation.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerLambda(
    private val fragmentProvider: FragmentProviderLambda
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = fragmentProvider()
}

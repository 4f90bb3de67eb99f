/*
 * Calls the fragment producer and casts the result to a view model store owner; the cast throws if
 * the result is not one.
 */
package com.ixrevan.sns.internal.features.presentation.consent

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerLambda(private val fragmentProducer: FragmentProviderLambda) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return fragmentProducer() as ViewModelStoreOwner
    }
}

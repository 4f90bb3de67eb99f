/*
 * Returns the consent fragment it holds, as the producer that ViewModelOwnerLambda calls.
 */
package com.ixrevan.sns.internal.features.presentation.consent

internal class FragmentProviderLambda(private val fragment: ConsentFragment) : () -> Any? {
    override fun invoke(): Any? {
        return fragment
    }
}

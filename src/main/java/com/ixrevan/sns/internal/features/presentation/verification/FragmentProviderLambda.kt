/*
 * Wraps one fixed fragment as a function that returns that same instance on every call.
 */
package com.ixrevan.sns.internal.features.presentation.verification

internal class FragmentProviderLambda(
    private val fragment: VerificationFragment
) : () -> VerificationFragment {
    override fun invoke(): VerificationFragment = fragment
}

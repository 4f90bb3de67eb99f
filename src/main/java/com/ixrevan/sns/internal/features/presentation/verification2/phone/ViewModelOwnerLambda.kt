/*
 * Returns the same fragment it was built with on every invoke.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

import kotlin.jvm.functions.Function0

internal class ViewModelOwnerLambda(
    private val owner: VerifyPhoneFragment,
) : Function0<VerifyPhoneFragment> {
    override fun invoke(): VerifyPhoneFragment = owner
}

package com.ixrevan.sns.internal.features.presentation.verification2.phone

import kotlin.jvm.functions.Function0

/**
 * Returns the same fragment on every call and never creates one.
 */
class ViewModelOwnerLambda(
    private val owner: PhoneFragment,
) : Function0<PhoneFragment> {
    override fun invoke(): PhoneFragment = owner
}

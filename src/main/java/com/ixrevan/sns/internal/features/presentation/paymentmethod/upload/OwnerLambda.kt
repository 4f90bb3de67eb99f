/*
 * Returns the same BankCardUploadFragment it was built with on every call.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

internal class OwnerLambda(private val owner: BankCardUploadFragment) : () -> BankCardUploadFragment {
        override fun invoke() = owner
    }

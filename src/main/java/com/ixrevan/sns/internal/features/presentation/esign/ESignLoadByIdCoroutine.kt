/*
 * Runs the view model's OTP confirmation with the key captured at construction and ignores the
 * scope passed in.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import kotlinx.coroutines.CoroutineScope

internal class ESignLoadByIdCoroutine(
    private val viewModel: ESignViewModel,
    private val key: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.confirmOtp(key)
    }

}

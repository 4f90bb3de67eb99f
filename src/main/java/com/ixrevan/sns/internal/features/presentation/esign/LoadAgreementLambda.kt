/*
 * Asks the view model to request an OTP, passing false, and does not use the coroutine scope it
 * receives.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import kotlinx.coroutines.CoroutineScope

internal class LoadAgreementLambda(
    private val viewModel: ESignViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.requestOtp(false)
    }
}

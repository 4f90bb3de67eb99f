/*
 * Builds the OTP confirmation view from the view model's last status response. The phone number
 * comes from that response, and the consent details become an ESignConsentInfo tagged with the
 * constructor's step. The view error is cleared, analytics get an empty payload, and loading
 * stops.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.features.data.model.esign.ESignConsentInfo

internal class ESignOtpStateLambda(
    private val viewModel: ESignViewModel,
    private val step: Int,
) : suspend (SNSESignViewState) -> SNSESignViewState {

    override suspend fun invoke(state: SNSESignViewState): SNSESignViewState = state.copy(
        view = OtpView(
            phone = viewModel.statusResponse?.phone,
            otp = viewModel.statusResponse?.details?.consent?.run {
                ESignConsentInfo(
                    isAvailable = isAvailable,
                    attemptsLeft = attemptsLeft,
                    step = step,
                    isRequired = isRequired
                )
            },
            error = null
        ),
        analytics = Analytics(
            screen = Screen.OtpConfirmationScreen ?: viewModel.currentScreen(),
            payload = emptyMap()
        ),
        isLoading = false
    )

}

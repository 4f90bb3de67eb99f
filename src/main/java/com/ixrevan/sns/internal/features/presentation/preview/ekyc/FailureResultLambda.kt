/*
 * Builds the eKYC failure screen state from a localized title, a message derived from the
 * exception, the failure icon name, and a try-again label.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.internal.core.common.ErrorMessages

internal class FailureResultLambda(
    private val viewModel: EkycViewModel,
    private val exception: Exception
) : suspend (EkycViewState) -> EkycViewState {

    override suspend fun invoke(state: EkycViewState): EkycViewState {
        // The format step fills "ekyc" into the key, giving
        // "sns_confirmation_result_ekyc_failure_title". "Error" is used when that lookup returns
        // null.
        val title = viewModel.getString(
            String.format("sns_confirmation_result_%s_failure_title", "ekyc")
        ) ?: "Error"
        val message = ErrorMessages.getErrorMessage(exception, viewModel.getStrings())
        val image = SNSIconHandler.SNSResultIcons.FAILURE.imageName
        // This label has no fallback, so it stays null when the string is missing.
        val action = viewModel.getString("sns_confirmation_result_action_tryAgain")
        return EkycFailureContent(title, message, image, action)
    }
}

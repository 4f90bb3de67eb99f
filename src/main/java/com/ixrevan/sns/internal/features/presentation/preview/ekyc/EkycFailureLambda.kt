/*
 * Maps any view state to failure content for the ekyc confirmation result. The content has a
 * localized title, the failure icon, no second text and a try-again action label.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.core.data.listener.SNSIconHandler

internal class EkycFailureLambda(private val presenter: EkycViewModel) : suspend (EkycViewState) -> EkycViewState
{
    override suspend fun invoke(state: EkycViewState): EkycViewState
    {
        // Produces the key sns_confirmation_result_ekyc_failure_title, and a null lookup becomes
        // "Error".
        val string = String.format("sns_confirmation_result_%s_failure_title", "ekyc")
        val title = presenter.getString(string) ?: "Error"
        val imageName = SNSIconHandler.SNSResultIcons.FAILURE.imageName
        return ConfirmationFailureContent(title, null, imageName, presenter.getString("sns_confirmation_result_action_tryAgain"))
    }
}

/*
 * Loads the country for phone verification from the view model's country interactor. It asks using
 * whether the applicant's PHONE_VERIFICATION document is already submitted, then stores the result
 * in countryState or reports the failure.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.CoroutineScope

internal class LoadCountryLambda(
    private val viewModel: PhoneVerificationViewModel
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            // This is false when there is no applicant, no such document, or the document is not
            // submitted.
            val completed = dataFlow.first().applicant?.documentOf(DocumentType("PHONE_VERIFICATION"))?.isSubmitted ?: false
            // Success is stored in countryState; failure is reported as an error for
            // PHONE_VERIFICATION.
            countryInteractor.fetchCountry(completed).fold(
                onSuccess = { countryState.value = it },
                onFailure = { throwError(it, "PHONE_VERIFICATION") }
            )
        }
    }
}

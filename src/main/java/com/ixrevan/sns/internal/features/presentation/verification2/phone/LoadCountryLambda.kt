package com.ixrevan.sns.internal.features.presentation.verification2.phone

import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo
import kotlinx.coroutines.CoroutineScope

internal class LoadCountryLambda(
    private val viewModel: PhoneVerificationViewModel
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            // Missing data or document counts as not completed.
            val completed = getData()?.applicantData?.getDocument(DocumentType.fromName("PHONE_VERIFICATION"))?.isCompleted() ?: false
            // Success is stored in errorState; failure is reported as an error for
            // PHONE_VERIFICATION.
            countryInteractor.fetchCountry(completed).fold(
                onSuccess = { errorState.value = it },
                onFailure = { throwError(ErrorInfo(it), "PHONE_VERIFICATION") }
            )
        }
    }
}

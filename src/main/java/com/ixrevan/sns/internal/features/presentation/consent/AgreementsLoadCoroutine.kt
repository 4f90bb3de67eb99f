/*
 * Runs the agreement acceptance flow inside a coroutine scope. It reports the selected country and
 * agreement title, refreshes the applicant, then accepts the current agreement through the view
 * model's use case. Success finishes with completed = true, a missing applicant or agreement
 * finishes without it, and a failed acceptance fires an ErrorEvent. Progress is hidden whichever
 * way the flow ends.
 */
package com.ixrevan.sns.internal.features.presentation.consent

import com.ixrevan.sns.core.presentation.base.ErrorEvent
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import kotlinx.coroutines.CoroutineScope

internal class AgreementsLoadCoroutine(
    private val screen: ConsentViewModel,
    private val viewModel: ConsentViewModel
) {

    suspend operator fun CoroutineScope.invoke() {
        try {
            // A null or empty country code falls back to "Other", so a code of "" is reported as
            // "Other".
            val country = viewModel.loadInitialState()?.country?.code?.takeIf { it.isNotEmpty() } ?: "Other"
            val listAgreementContent = viewModel.loadAgreementContent()?.title ?: ""

            viewModel.fireEvent(AgreementSelectedEvent(country, listAgreementContent))

            val applicant: ApplicantData? = (viewModel.dynamicRepository as DynamicRepository)
                .refreshApplicant(false)
                .successValueOrNull()
            val agreement = viewModel.loadAgreementContent()
            if (applicant == null || agreement == null) {
                viewModel.finish(FinishArgs())
                return
            }
            viewModel.acceptAgreementUseCase.acceptAgreement(
                viewModel.applicantRepository,
                applicant,
                listOfNotNull(agreement.code),
                false
            ).fold(
                onSuccess = {
                    viewModel.finish(FinishArgs(completed = true))
                },
                onFailure = { th ->
                    viewModel.fireEvent(ErrorEvent(th, "Agreements"))
                }
            )
        } finally {
            // This is in finally, so progress is hidden even when a call throws or the early
            // return is taken.
            screen.showProgress(false)
        }
    }

}

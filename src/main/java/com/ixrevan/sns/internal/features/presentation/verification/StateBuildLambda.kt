/*
 * Returns the state builder that the step runs with four inputs. It normally hands them straight
 * to viewModel.buildState. On the first run with requestImmediately set, it refreshes the
 * applicant. If the phone is non-blank, it launches a code request, fires CodeRequestStartedEvent
 * and emits one NoOpResult instead of a state. immediateRequestDone is set before any suspending
 * call, so this shortcut is tried at most once, even when the refresh throws or the phone is
 * blank.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType
import com.ixrevan.sns.internal.features.data.model.common.remote.response.CodeResponse
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * Builds the state flow. On the first run, when an immediate request is wanted and the applicant
 * already has a phone number, requests the code right away instead.
 */
internal fun buildImmediateStateAction(
    viewModel: VerificationViewModel
): suspend (SNSVerificationStepViewModel.Step, CharSequence, VerifyCodeData, CodeResponse) -> Flow<Any?> =
    { step, text, verifyCodeData, codeResponse ->
        if (!viewModel.requestImmediately || viewModel.immediateRequestDone) {
            viewModel.buildState(step, text, verifyCodeData, codeResponse)
        } else {
            viewModel.immediateRequestDone = true
            AppLogger.i("SNSVerificationStepViewModel", "Try requesting phone number code immediately...")
            val applicant = viewModel.repository.refreshApplicant(false)
            val phone = applicant.phone
            // A null phone or a whitespace-only one such as "  " falls back to the normal state
            // build.
            if (phone != null && !phone.isBlank()) {
                AppLogger.i("SNSVerificationStepViewModel", "Phone is not empty, requesting phone number code...")
                // The type follows the view model's source, with the same mapping as
                // PinCompleteListener.
                val verificationType = when (viewModel.source) {
                    ValidationIdentifierType.EMAIL -> "EMAIL_VERIFICATION"
                    ValidationIdentifierType.PHONE -> "PHONE_VERIFICATION"
                }
                // The request is launched, not awaited, so the event and the result go out before
                // the request finishes.
                viewModel.viewModelScope.launch {
                    viewModel.requestPhoneCode(verificationType, phone)
                }
                viewModel.fireEvent(CodeRequestStartedEvent)
                // The collector gets exactly one value and no built state on this path.
                flowOf(NoOpResult)
            } else {
                AppLogger.i(
                    "SNSVerificationStepViewModel",
                    "Phone is empty, start as usual then, skip immediate code request."
                )
                viewModel.buildState(step, text, verifyCodeData, codeResponse)
            }
        }
    }

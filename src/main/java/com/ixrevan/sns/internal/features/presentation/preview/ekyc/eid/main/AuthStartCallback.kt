package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import androidx.lifecycle.viewModelScope

import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidLogger
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.SNSEidExceptionReason
import com.ixrevan.sns.internal.log.AppLogger

import de.authada.library.api.authentication.StartCallback
import de.authada.library.api.authentication.StartTerminationReason

import java.util.HashMap

import kotlinx.coroutines.launch

/**
 * Turns each outcome of the start step into view-model state: an error, a retry or reload prompt,
 * or the next session state.
 */
internal class AuthStartCallback(private val viewModel: EidMainViewModel) : StartCallback {

    /**
     * Every branch runs after the progress indicator is hidden, so no outcome leaves it showing.
     */
    override fun onProcessTerminated(reason: StartTerminationReason) {
        EidLogger.log("On start terminated " + reason.name)
        viewModel.showProgress(false)
        // Used as a statement, so a reason with no branch here is only logged.
        when (reason) {
            StartTerminationReason.GENERAL_HTTP_ERROR -> {
                EidMainViewModel.showError(viewModel, reason.name, SNSEidExceptionReason.HTTPError, null, RetryAction, 12)
            }
            // This case and the next show the same texts and ReloadAction but report different
            // reasons, which keeps them apart.
            StartTerminationReason.INVALID_MOBILE_TOKEN -> {
                viewModel.showErrorScreen("Invalid token " + reason.name, SNSEidExceptionReason.InvalidToken, "sns_eid_error_tokenInvalid_title", "sns_eid_error_tokenInvalid_subtitle", "sns_oops_action_retry", ReloadAction)
            }
            StartTerminationReason.NEW_MOBILE_TOKEN_NEEDED -> {
                viewModel.showErrorScreen("Invalid token " + reason.name, SNSEidExceptionReason.TokenExpired, "sns_eid_error_tokenInvalid_title", "sns_eid_error_tokenInvalid_subtitle", "sns_oops_action_retry", ReloadAction)

            }
            // A null action means the error offers no retry, unlike the HTTP and authentication
            // failures.
            StartTerminationReason.CERTIFICATE_PINNING_FAILED -> {
                EidMainViewModel.showError(viewModel, reason.name, SNSEidExceptionReason.CertificatePinningFailed, null, null, 60)

            }
            StartTerminationReason.INVALID_PROCESS_REQUIREMENTS -> {
                EidMainViewModel.showError(viewModel, reason.name, SNSEidExceptionReason.InvalidProcessRequirements, null, null, 60)
            }
            StartTerminationReason.EID_AUTHENTICATE_ERROR -> {
                EidMainViewModel.showError(viewModel, reason.name, SNSEidExceptionReason.AuthenticationFailed, null, RetryAction, 28)
            }
            // NFC being off goes to the dedicated handler instead of a generic error.
            StartTerminationReason.NFC_NOT_ACTIVE -> {
                EidMainViewModel.onNfcNotActive(viewModel)

            }
            StartTerminationReason.INCOMPATIBLE_CLIENT_VERSION -> {
                EidMainViewModel.showError(viewModel, "Incompatible app", SNSEidExceptionReason.IncompatibleClientVersion, "sns_eid_error_incompatibleVersion", CloseAction, 20)
            }
        }
    }

    /**
     * A timeout is shown as a network error with a retry.
     */
    override fun onConnectionTimeout() {
        viewModel.showProgress(false)
        viewModel.showNetworkError("Auth start connection timeout", RetryAction)
    }

    override fun onSuccess(id: String, params: HashMap<String, String>, values: Array<String>) {
        AppLogger.d("SNSEidMain", "On successful start", null)
        viewModel.showProgress(false)
        // The state changes to SessionController only after handleStartResult returns, because
        // both run in order in one coroutine.
        viewModel.viewModelScope.launch {
            viewModel.handleStartResult(params, values)
            viewModel.updateState(SessionController)
        }
    }
}

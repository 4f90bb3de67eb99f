/*
 * Receives the outcome of starting authentication through the authada library and turns it into
 * calls on EidMainViewModel. Each of the three callbacks first hides the progress indicator. A
 * termination reason maps to an error with its own exception reason and follow-up action, and a
 * timeout maps to a network error with retry. On success, the supported API versions and device
 * security protocols go to the view model before the state moves to PinSelection.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import androidx.lifecycle.viewModelScope

import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidLogger
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.SNSEidExceptionReason
import com.ixrevan.sns.internal.log.AppLogger

import de.authada.library.api.authentication.StartCallback
import de.authada.library.api.authentication.StartTerminationReason

import java.util.HashMap

import kotlinx.coroutines.launch

internal class AuthStartCallback(private val viewModel: EidMainViewModel) : StartCallback {

    override fun onProcessTerminated(reason: StartTerminationReason) {
        EidLogger.log("On start terminated " + reason.name)
        viewModel.showProgress(false)
        // Retry follows HTTP and authentication errors, ReloadAction follows token problems and
        // CloseAction follows an incompatible client; pinning and process-requirement errors pass
        // no action, so showError's defaults apply there.
        when (reason) {
            StartTerminationReason.GENERAL_HTTP_ERROR -> {
                viewModel.showError(reason.name, SNSEidExceptionReason.HTTPError, action = Retry)
            }
            // The two token cases share the same title, subtitle and button keys and differ only
            // in the exception reason, InvalidToken versus TokenExpired.
            StartTerminationReason.INVALID_MOBILE_TOKEN -> {
                viewModel.showError("Invalid token " + reason.name, SNSEidExceptionReason.InvalidToken, "sns_eid_error_tokenInvalid_title", "sns_eid_error_tokenInvalid_subtitle", "sns_oops_action_retry", ReloadAction)
            }
            StartTerminationReason.NEW_MOBILE_TOKEN_NEEDED -> {
                viewModel.showError("Invalid token " + reason.name, SNSEidExceptionReason.TokenExpired, "sns_eid_error_tokenInvalid_title", "sns_eid_error_tokenInvalid_subtitle", "sns_oops_action_retry", ReloadAction)

            }
            StartTerminationReason.CERTIFICATE_PINNING_FAILED -> {
                viewModel.showError(reason.name, SNSEidExceptionReason.CertificatePinningFailed)

            }
            StartTerminationReason.INVALID_PROCESS_REQUIREMENTS -> {
                viewModel.showError(reason.name, SNSEidExceptionReason.InvalidProcessRequirements)
            }
            StartTerminationReason.EID_AUTHENTICATE_ERROR -> {
                viewModel.showError(reason.name, SNSEidExceptionReason.AuthenticationFailed, action = Retry)
            }
            // NFC being off is not reported as an error here; the view model decides how to react.
            StartTerminationReason.NFC_NOT_ACTIVE -> {
                viewModel.onNfcNotActive()

            }
            // Only the subtitle key and the action are given; the title and button keys are left
            // to showError's defaults.
            StartTerminationReason.INCOMPATIBLE_CLIENT_VERSION -> {
                viewModel.showError("Incompatible app", SNSEidExceptionReason.IncompatibleClientVersion, subtitleKey = "sns_eid_error_incompatibleVersion", action = CloseAction)
            }
        }
    }

    /**
     * A timeout keeps the flow open for another attempt by offering Retry rather than closing.
     */
    override fun onConnectionTimeout() {
        viewModel.showProgress(false)
        viewModel.showNetworkError("Auth start connection timeout", Retry)
    }

    /**
     * Progress is hidden before the coroutine starts, so the indicator is gone even while
     * handleStartResult is still running.
     */
    override fun onSuccess(tcTokenUrl: String, supportedAPIVersions: HashMap<String, ByteArray>, supportedDeviceInfoSecurityProtocols: Array<String>) {
        AppLogger.d("SNSEidMain", "On successful start", null)
        viewModel.showProgress(false)
        // The state changes to PinSelection only after handleStartResult returns, because
        // both run in order in one coroutine.
        viewModel.viewModelScope.launch {
            viewModel.handleStartResult(supportedAPIVersions, supportedDeviceInfoSecurityProtocols)
            viewModel.updateState(PinSelection)
        }
    }
}

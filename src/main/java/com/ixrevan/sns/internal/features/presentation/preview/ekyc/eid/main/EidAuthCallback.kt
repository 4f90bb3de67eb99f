/*
 * Bridges the eID library's authentication callbacks to EidMainViewModel. Card found and lost
 * toggle the card state, progress goes into authProgress, success fires SuccessEvent, and
 * timeouts, wrong secrets, check failures and terminations become view model errors. The pin given
 * at construction is passed with the check-failed and wrong-secret callbacks, so the view model
 * handles both against the same PIN. Only onSuccess launches a coroutine; every other callback
 * calls the view model directly. Each termination reason is mapped to showError with a message, an
 * SNSEidExceptionReason, optional string keys and a follow-up action.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidLogger
import de.authada.library.api.authentication.AuthenticationCallback
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.SNSEidExceptionReason
import com.ixrevan.sns.internal.ff.FeatureFlags
import com.ixrevan.sns.internal.log.AppLogger
import de.authada.library.api.CheckFailedReason
import de.authada.library.api.RequiredData
import de.authada.library.api.SecretWrong
import de.authada.library.api.authentication.Pin
import de.authada.library.api.authentication.PinTerminationReason
import de.authada.library.api.authentication.document.DocumentBuilder
import kotlinx.coroutines.launch

internal class EidAuthCallback(private val viewModel: EidMainViewModel, private val pin: Pin) : AuthenticationCallback {
    override fun onEidCardFound() {
        AppLogger.d("SNSEidMain", "On card found", null)
        // Found sends true and lost sends false, so the card state reflects whichever of the two
        // callbacks arrived last.
        viewModel.updateCardState(true)
    }

    override fun onEidCardLost() {
        AppLogger.d("SNSEidMain", "On card lost", null)
        viewModel.updateCardState(false)
    }

    /** Passes along the PIN this callback was built with, together with the failure reason. */
    override fun onEidCardCheckFailed(checkFailedReason: CheckFailedReason) {
        viewModel.onAuthCardCheckFailed(checkFailedReason, pin)
    }

    override fun onConnectionTimeout() {
        // Timeouts skip showError and go straight to finishWithError with EidAuthTimeoutError, so
        // no Retry or Dismiss action is attached on this path.
        viewModel.finishWithError(
            "Auth connection timeout",
            EidAuthTimeoutError
        )
    }

    override fun onSuccess(tcTokenUrl: String) {
        AppLogger.d("SNSEidMain", "Success", null)
        // completed is set before fireEvent inside the same coroutine, so it is already true when
        // SuccessEvent is fired; tcTokenUrl is forwarded unchanged.
        viewModel.viewModelScope.launch {
            AppLogger.d("SNSEidMain", "Finish with success", null)
            viewModel.completed = true
            viewModel.fireEvent(SuccessEvent(tcTokenUrl))
        }
    }

    override fun onSecretWrong(secretWrong: SecretWrong) {
        // Uses the same pin instance as onEidCardCheckFailed, so wrong-secret handling sees the
        // PIN this callback was created with.
        viewModel.handleSecretWrong(secretWrong, pin)
    }

    override fun onImagesRequired(documentBuilder: DocumentBuilder) {
    }

    override fun onProcessTerminated(reason: PinTerminationReason) {
        EidLogger.log("On auth terminated ${reason.name}")
        // Each branch calls showError with a message (often reason.name), an
        // SNSEidExceptionReason, then optional title, subtitle and action-label keys and an
        // action; branches that omit these rely on showError's defaults, for example
        // CERTIFICATE_PINNING_FAILED passes neither keys nor an action.
        when (reason) {
            PinTerminationReason.EID_INVALID -> viewModel.showError(
                reason.name,
                SNSEidExceptionReason.InvalidEid,
                "sns_eid_error_cardInvalid_title",
                "sns_eid_error_cardInvalid_subtitle",
                "sns_oops_action_retry",
                Retry
            )

            PinTerminationReason.EID_AUTHENTICATE_ERROR -> viewModel.showError(
                reason.name,
                SNSEidExceptionReason.AuthenticationFailed,
                action = Retry
            )

            PinTerminationReason.CERTIFICATE_PINNING_FAILED -> viewModel.showError(
                reason.name,
                SNSEidExceptionReason.CertificatePinningFailed
            )

            // A fixed message replaces reason.name here, and only the subtitle key is overridden.
            PinTerminationReason.EID_SESSION_EXPIRED -> viewModel.showError(
                "Session expired",
                SNSEidExceptionReason.SessionExpired,
                subtitleKey = "sns_eid_error_timeout",
                action = Retry
            )

            PinTerminationReason.EXTENDED_LENGTH_UNSUPPORTED -> viewModel.showError(
                "Incompatible device",
                SNSEidExceptionReason.IncompatibleDevice,
                subtitleKey = "sns_eid_error_incompatibleDevice",
                action = Dismiss
            )

            PinTerminationReason.CARD_BLOCKED -> {
                EidLogger.log("On card blocked")
                // The flag changes only the action: enabled gives the dismiss label with Dismiss,
                // disabled gives the card-locked action label with PermanentDamageInfo; the
                // message, reason, title and subtitle are the same in both.
                if (FeatureFlags.eidCardLockedDismiss.isEnabled())
                    viewModel.showError(
                        "Card blocked",
                        SNSEidExceptionReason.CardLocked,
                        "sns_eid_error_cardLocked_title",
                        "sns_eid_error_cardLocked_subtitle",
                        "sns_alert_action_dismiss",
                        Dismiss
                    )
                else
                    viewModel.showError(
                        "Card blocked",
                        SNSEidExceptionReason.CardLocked,
                        "sns_eid_error_cardLocked_title",
                        "sns_eid_error_cardLocked_subtitle",
                        "sns_eid_error_cardLocked_action",
                        PermanentDamageInfo
                    )
            }

            // Shows the go-back label but attaches Dismiss as the action.
            PinTerminationReason.CARD_DEACTIVATED -> viewModel.showError(
                "Card deactivated",
                SNSEidExceptionReason.CardDeactivated,
                "sns_eid_error_cardDeactivated_title",
                "sns_eid_error_cardDeactivated_subtitle",
                "sns_oops_action_goBack",
                Dismiss
            )

            PinTerminationReason.CARD_LOST -> viewModel.showError(
                "Card lost",
                SNSEidExceptionReason.CardLost,
                "sns_eid_error_cardLost_title",
                "sns_eid_error_cardLost_subtitle",
                "sns_oops_action_retry",
                Retry
            )

            PinTerminationReason.GENERAL_HTTP_ERROR -> viewModel.showError(
                reason.name,
                SNSEidExceptionReason.HTTPError,
                action = Retry
            )

            PinTerminationReason.DOCUMENT_NOT_ALLOWED -> viewModel.showError(
                reason.name,
                SNSEidExceptionReason.DocumentNotAllowed
            )
        }
    }

    override fun onAdditionalDataRequired(requiredData: RequiredData) {
        // The required data is not collected; it is only embedded in the error message through
        // string interpolation and reported as AdditionalDataRequired.
        viewModel.showError(
            "Additional data required $requiredData",
            SNSEidExceptionReason.AdditionalDataRequired
        )
    }

    override fun onAuthenticationProgress(progress: Int) {
        // The progress value is stored as received, with no scaling or range check.
        viewModel.authProgress.value = progress
    }

}

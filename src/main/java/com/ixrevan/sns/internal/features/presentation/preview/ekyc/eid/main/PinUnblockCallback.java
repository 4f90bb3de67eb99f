/*
 * Receives callbacks from the library's PIN unblocker and forwards each to EidMainViewModel as a
 * card-state update, a fired event or an error. Terminations are translated through
 * UnblockReasonMap. Success fires PinUnblockedEvent, a card found not to be blocked fires
 * CardNotBlockedEvent, and a wrong PUK shows an error paired with UnblockAction.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main;

import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidLogger;
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.SNSEidExceptionReason;
import com.ixrevan.sns.internal.log.AppLogger;

import de.authada.library.api.unblock.UnblockerCallback;
import de.authada.library.api.unblock.UnblockerCheckFailedReason;
import de.authada.library.api.unblock.UnblockerTerminationReason;

import kotlin.NoWhenBranchMatchedException;

public final class PinUnblockCallback implements UnblockerCallback {

    public final EidMainViewModel viewModel;

    public PinUnblockCallback(EidMainViewModel eidMainViewModel) {
        this.viewModel = eidMainViewModel;
    }

    public final void onEidCardCheckFailed(UnblockerCheckFailedReason unblockerCheckFailedReason) {
        // Every check failure, whatever its reason, is reported as a lost card. The reason appears
        // only in the message text, and the action passed is null, unlike the other errors in this
        // class.
        this.viewModel.showError("Card check failed " + unblockerCheckFailedReason, SNSEidExceptionReason.CardLost, "sns_eid_error_title", "sns_eid_error_cardLost_subtitle", "sns_alert_action_dismiss", null);
    }

    /**
     * Card found or lost logs, then forwards true or false to updateCardState, the same as the
     * pin-change callback does.
     */
    public final void onEidCardFound() {
        EidMainViewModel eidMainViewModel = this.viewModel;
        AppLogger.INSTANCE.d("SNSEidMain", "On card found", null);
        eidMainViewModel.updateCardState(true);
    }

    public final void onEidCardLost() {
        EidMainViewModel eidMainViewModel = this.viewModel;
        AppLogger.INSTANCE.d("SNSEidMain", "On card lost", null);
        eidMainViewModel.updateCardState(false);
    }

    public final void onEidCardNotBlocked() {
        AppLogger.INSTANCE.d("SNSEidMain", "onEidCardNotBlocked()", null);
        this.viewModel.fireEvent(CardNotBlockedEvent.INSTANCE);
    }

    public final void onProcessTerminated(UnblockerTerminationReason unblockerTerminationReason) {
        EidLogger.log("On pin unblock terminated " + unblockerTerminationReason.name());
        // Case numbers come from UnblockReasonMap: 1 CARD_DEACTIVATED, 2
        // EXTENDED_LENGTH_UNSUPPORTED, 3 GENERAL_ERROR, 4 NFC_NOT_ACTIVE. An unlisted reason reads
        // 0 and throws NoWhenBranchMatchedException from default.
        switch (UnblockReasonMap.$SwitchMap$de$authada$library$api$unblock$UnblockerTerminationReason[unblockerTerminationReason.ordinal()]) {
            case 4:
                this.viewModel.onNfcNotActive();
                return;
            case 1:
                this.viewModel.showError("Card deactivated", SNSEidExceptionReason.CardDeactivated, "sns_eid_error_cardDeactivated_title", "sns_eid_error_cardDeactivated_subtitle", "sns_oops_action_goBack", CloseAction.INSTANCE);
                return;
            case 2:
                // The message here is the reason's own name, EXTENDED_LENGTH_UNSUPPORTED, reported
                // as an incompatible device.
                this.viewModel.showError(unblockerTerminationReason.name(), SNSEidExceptionReason.IncompatibleDevice, "sns_eid_error_title", "sns_eid_error_incompatibleDevice", "sns_alert_action_dismiss", CloseAction.INSTANCE);
                return;
            case 3:
                this.viewModel.showError("Pin unblocker general error " + unblockerTerminationReason.name(), SNSEidExceptionReason.GeneralError, "sns_eid_error_title", "sns_eid_error_subtitle", "sns_alert_action_dismiss", CloseAction.INSTANCE);
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final void onPukWrong() {
        EidLogger.log("On PUK wrong");
        // The error is paired with UnblockAction and not CloseAction.
        this.viewModel.showError("Wrong PUK", SNSEidExceptionReason.WrongPuk, "sns_eid_error_wrongPuk_title", "sns_eid_error_wrongPuk_subtitle", "sns_eid_error_wrongPuk_action", UnblockAction.INSTANCE);
    }

    public final void onSuccess() {
        AppLogger.INSTANCE.d("SNSEidMain", "Pin unblocked", null);
        this.viewModel.fireEvent(PinUnblockedEvent.INSTANCE);
    }
}

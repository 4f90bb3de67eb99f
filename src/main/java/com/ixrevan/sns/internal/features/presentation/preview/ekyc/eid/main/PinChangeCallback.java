/*
 * Receives callbacks from the library's PIN changer and turns each into a call on the owning
 * EidMainViewModel. It keeps the transport PIN and new PIN it was built with, so wrong-secret and
 * card-check failures are handed back together with both values. Card presence updates go to
 * updateCardState, success fires PinChangedEvent, and a process termination is mapped through
 * PinChangeReasonMap to an NFC prompt or an error screen.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main;

import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidLogger;
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.SNSEidExceptionReason;
import com.ixrevan.sns.internal.ff.FeatureFlags;
import com.ixrevan.sns.internal.log.AppLogger;

import de.authada.library.api.CheckFailedReason;
import de.authada.library.api.SecretWrong;
import de.authada.library.api.authentication.Pin;
import de.authada.library.api.pinChanger.PinChangerCallback;
import de.authada.library.api.pinChanger.TPin;
import de.authada.library.api.pinChanger.TerminationReason;

import kotlin.NoWhenBranchMatchedException;

public final class PinChangeCallback implements PinChangerCallback {

    public final EidMainViewModel viewModel;
    public final TPin tPin;
    public final Pin pin;

    public PinChangeCallback(EidMainViewModel eidMainViewModel, TPin tPin, Pin pin) {
        this.viewModel = eidMainViewModel;
        this.tPin = tPin;
        this.pin = pin;
    }

    /**
     * Card found and card lost both log under the tag SNSEidMain and pass true or false to the
     * same updateCardState method.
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

    public final void onProcessTerminated(TerminationReason terminationReason) {
        EidLogger.log("On pin change terminated " + terminationReason.name());
        // The case number comes from the ordinal table: CARD_BLOCKED is 1, CARD_DEACTIVATED 2,
        // NFC_NOT_ACTIVE 3 and EXTENDED_LENGTH_UNSUPPORTED 4. Any other reason reads 0 and lands
        // in default, which throws NoWhenBranchMatchedException.
        switch (PinChangeReasonMap.$SwitchMap$de$authada$library$api$pinChanger$TerminationReason[terminationReason.ordinal()]) {
            case 3:
                this.viewModel.onNfcNotActive();
                return;
            case 1:
                EidMainViewModel eidMainViewModel = this.viewModel;
                EidLogger.log("On card blocked");
                // The eidCardBlockedDismiss flag picks one of two blocked-card errors. When it is
                // enabled, the error uses the dismiss key with CloseAction; when it is disabled,
                // it uses the cardLocked action key with UnblockAction.
                if (FeatureFlags.eidCardBlockedDismiss.isEnabled()) {
                    eidMainViewModel.showError("Card blocked", SNSEidExceptionReason.CardLocked, "sns_eid_error_cardLocked_title", "sns_eid_error_cardLocked_subtitle", "sns_alert_action_dismiss", CloseAction.INSTANCE);
                    return;
                } else {
                    eidMainViewModel.showError("Card blocked", SNSEidExceptionReason.CardLocked, "sns_eid_error_cardLocked_title", "sns_eid_error_cardLocked_subtitle", "sns_eid_error_cardLocked_action", UnblockAction.INSTANCE);
                    return;
                }
            case 2:
                this.viewModel.showError("Card deactivated", SNSEidExceptionReason.CardDeactivated, "sns_eid_error_cardDeactivated_title", "sns_eid_error_cardDeactivated_subtitle", "sns_oops_action_goBack", CloseAction.INSTANCE);
                return;
            case 4:
                // Unsupported extended length is reported as an incompatible device under the
                // generic eID error title key.
                this.viewModel.showError("Incompatible device", SNSEidExceptionReason.IncompatibleDevice, "sns_eid_error_title", "sns_eid_error_incompatibleDevice", "sns_alert_action_dismiss", CloseAction.INSTANCE);
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final void onSecretWrong(SecretWrong secretWrong) {
        // The view model decides the follow-up and receives both stored PINs along with the
        // wrong-secret reason.
        this.viewModel.handlePinChangeSecretWrong(secretWrong, this.tPin, this.pin);
    }

    public final void onSuccess() {
        AppLogger.INSTANCE.d("SNSEidMain", "Pin changed", null);
        this.viewModel.fireEvent(PinChangedEvent.INSTANCE);
    }

    /**
     * Card-check failures carry back the transport PIN and the new PIN this callback was built with.
     */
    public final void onEidCardCheckFailed(CheckFailedReason checkFailedReason) {
        this.viewModel.onPinChangeCardCheckFailed(checkFailedReason, this.tPin, this.pin);
    }
}

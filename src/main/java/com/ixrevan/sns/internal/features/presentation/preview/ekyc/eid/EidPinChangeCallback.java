/*
 * Relays PIN-changer events from the eID library to the PIN-change fragment and its view model.
 * Every method casts the fragment to PinChangeCallback, so the fragment passed in must implement
 * it. Card found and lost update the card state. A failed card check goes to the view model
 * together with the transport PIN, PIN and attempt this callback was built with. Wrong-secret,
 * termination and success events are passed on without that data.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid;

import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.EidMainViewModel;
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.PinChangeCallback;
import com.ixrevan.sns.internal.log.AppLogger;

import de.authada.library.api.CheckFailedReason;
import de.authada.library.api.SecretWrong;
import de.authada.library.api.authentication.Pin;
import de.authada.library.api.pinChanger.PinChangerCallback;
import de.authada.library.api.pinChanger.TPin;
import de.authada.library.api.pinChanger.TerminationReason;

public final class EidPinChangeCallback implements PinChangerCallback {
    public final PinChangeFragment fragment;
    public final TPin tPin;
    public final Pin pin;
    /**
     * Nullable, and passed to the view model unchanged.
     */
    public final Integer attempt;
    public final PinChangeFragment host;

    public EidPinChangeCallback(PinChangeFragment pinChangeFragment, TPin tPin, Pin pin, Integer attempt) {
        this.fragment = pinChangeFragment;
        this.tPin = tPin;
        this.pin = pin;
        this.attempt = attempt;
        this.host = pinChangeFragment;
    }

    /**
     * The stored transport PIN, PIN and attempt travel with the failure, unlike the other events.
     */
    public void onEidCardCheckFailed(CheckFailedReason checkFailedReason) {
        ((PinChangeCallback) this.fragment).viewModel.onPinChangeCardCheckFailed(checkFailedReason, this.tPin, this.pin, this.attempt);
    }

    public void onEidCardFound() {
        EidMainViewModel viewModel = ((PinChangeCallback) this.host).viewModel;
        AppLogger.INSTANCE.d("SNSEidMain", "On card found", null);
        viewModel.onCardStateChanged(true);
    }

    public void onEidCardLost() {
        EidMainViewModel viewModel = ((PinChangeCallback) this.host).viewModel;
        AppLogger.INSTANCE.d("SNSEidMain", "On card lost", null);
        viewModel.onCardStateChanged(false);
    }

    /**
     * Only the SecretWrong value is forwarded here; the stored PINs and attempt are not.
     */
    public void onSecretWrong(SecretWrong secretWrong) {
        ((PinChangeCallback) this.host).viewModel.onPinChangeSecretWrong(secretWrong);
    }

    public void onProcessTerminated(TerminationReason terminationReason) {
        ((PinChangeCallback) this.host).onProcessTerminated(terminationReason);
    }

    public void onSuccess() {
        ((PinChangeCallback) this.host).onSuccess();
    }
}

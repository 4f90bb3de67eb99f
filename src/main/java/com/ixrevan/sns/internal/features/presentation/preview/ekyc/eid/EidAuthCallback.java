/*
 * Relays events from the eID library's authentication run to the authentication fragment and its
 * view model. Every method casts the fragment to EidMainAuthCallback, so the fragment passed in
 * must implement it or each event throws ClassCastException. Card found and lost update the card
 * state. Check failures and wrong secrets go to the view model together with the PIN this callback
 * was built with. Progress, timeout, termination, success and requests for more data are passed to
 * the view model or the fragment's own handlers.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid;

import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.EidAuthTimeoutError;
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.EidMainAuthCallback;
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.EidMainViewModel;
import com.ixrevan.sns.internal.log.AppLogger;

import de.authada.library.api.CheckFailedReason;
import de.authada.library.api.RequiredData;
import de.authada.library.api.SecretWrong;
import de.authada.library.api.authentication.AuthenticationCallback;
import de.authada.library.api.authentication.Pin;
import de.authada.library.api.authentication.PinTerminationReason;
import de.authada.library.api.authentication.document.DocumentBuilder;

import java.net.URI;

public final class EidAuthCallback implements AuthenticationCallback {
    public final EidAuthenticationFragment fragment;
    public final Pin pin;
    /**
     * Same object as fragment; the methods use the two fields interchangeably.
     */
    public final EidAuthenticationFragment host;

    public EidAuthCallback(EidAuthenticationFragment eidAuthenticationFragment, Pin pin) {
        this.fragment = eidAuthenticationFragment;
        this.pin = pin;
        this.host = eidAuthenticationFragment;
    }

    /**
     * The PIN is handed along so the view model can tie the failure to this attempt.
     */
    public void onEidCardCheckFailed(CheckFailedReason checkFailedReason) {
        ((EidMainAuthCallback) this.fragment).viewModel.onAuthCardCheckFailed(checkFailedReason, this.pin);
    }

    public void onEidCardFound() {
        EidMainViewModel viewModel = ((EidMainAuthCallback) this.host).viewModel;
        AppLogger.INSTANCE.d("SNSEidMain", "On card found", null);
        viewModel.onCardStateChanged(true);
    }

    public void onEidCardLost() {
        EidMainViewModel viewModel = ((EidMainAuthCallback) this.host).viewModel;
        AppLogger.INSTANCE.d("SNSEidMain", "On card lost", null);
        viewModel.onCardStateChanged(false);
    }

    public void onSecretWrong(SecretWrong secretWrong) {
        ((EidMainAuthCallback) this.fragment).viewModel.onAuthSecretWrong(secretWrong, this.pin);
    }

    public void onProcessTerminated(PinTerminationReason pinTerminationReason) {
        ((EidMainAuthCallback) this.host).onProcessTerminated(pinTerminationReason);
    }

    /**
     * Each progress value replaces the previous one in authProgress.
     */
    public void onAuthenticationProgress(int progress) {
        ((EidMainAuthCallback) this.host).viewModel.authProgress.setValue(progress);
    }

    /**
     * A timeout becomes a view-model error carrying EidAuthTimeoutError.
     */
    public void onConnectionTimeout() {
        ((EidMainAuthCallback) this.host).viewModel.handleError("Auth connection timeout", EidAuthTimeoutError.INSTANCE);
    }

    public void onSuccess(String str) {
        ((EidMainAuthCallback) this.host).onSuccess(str);
    }

    /**
     * The return URL gets only the library's default interface behaviour, applied to the fragment.
     */
    public void onReturnUrl(URI uri) {
        EidMainAuthCallback callback = (EidMainAuthCallback) this.host;
        AuthenticationCallback.DefaultImpls.onReturnUrl(callback, uri);
    }

    public void onAdditionalDataRequired(RequiredData requiredData) {
        ((EidMainAuthCallback) this.host).onAdditionalDataRequired(requiredData);
    }

    public void onImagesRequired(DocumentBuilder documentBuilder) {
        // No document images are supplied.
    }
}

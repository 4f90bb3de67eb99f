/*
 * Tracks a request that device location be turned on. It keeps a phase, exposed through a
 * read-only StateFlow, and a pending deferred that receives the final answer. The deferred is
 * assigned outside this class. complete resolves it once and returns to Idle. onSettingsReturned,
 * called after a trip to the system settings, resolves with true when location is now on, and
 * otherwise moves back to CheckRequested.
 */
package com.ixrevan.sns.internal.core.presentation.android.location;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import com.ixrevan.sns.internal.features.domain.utils.TaggedLogger;

public final class LocationServiceController {

    public enum Phase {
        /** Nothing in progress. */
        Idle,
        /** A location settings check was requested. */
        CheckRequested,
        /** Waiting for the user to return from the system location settings. */
        AwaitingSettingsReturn
    }

    /**
     * Null when no request is waiting; cleared before completion, so further calls of complete do
     * nothing.
     */
    public CompletableDeferred<Boolean> pendingResult;
    public final Function0<Boolean> isProviderEnabled;
    public final TaggedLogger logger;
    public final MutableStateFlow<Phase> mutablePhase;
    public final StateFlow<Phase> phase;

    public LocationServiceController(Function0<Boolean> isProviderEnabled, TaggedLogger logger) {
        this.isProviderEnabled = isProviderEnabled;
        this.logger = logger;
        this.mutablePhase = StateFlowKt.MutableStateFlow(Phase.Idle);
        this.phase = FlowKt.asStateFlow(this.mutablePhase);
    }

    public final void log(String message) {
        TaggedLogger.logDebug(this.logger, "LocationServiceController " + message);
    }

    /**
     * The field is read and cleared first, so a second call, such as a cancel after a button
     * press, returns at once.
     */
    public final void complete(boolean enabled) {
        CompletableDeferred<Boolean> pending = this.pendingResult;
        if (pending == null) {
            return;
        }
        this.pendingResult = null;
        this.mutablePhase.setValue(Phase.Idle);
        log("resolved: enabled=" + enabled);
        pending.complete(Boolean.valueOf(enabled));
    }

    public final void onSettingsReturned(boolean enabled) {
        // Ignored unless a request is pending and the user was actually sent to the settings
        // screen.
        if (this.pendingResult == null || this.mutablePhase.getValue() != Phase.AwaitingSettingsReturn) {
            return;
        }
        log("settings return: enabled=" + enabled);
        if (enabled) {
            complete(true);
        } else {
            this.mutablePhase.setValue(Phase.CheckRequested);
        }
    }
}

package com.ixrevan.sns.internal.core.presentation.android.location

internal class LocationServiceController {

    /**
     * Phase of the location settings flow; only CheckRequested triggers work in
     * PhaseChangeHandler.
     */
    enum class Phase {

        /** Nothing in progress. */
        Idle,

        /** A location settings check was requested. */
        CheckRequested,

        /** Waiting for the user to return from the system location settings. */
        AwaitingSettingsReturn,
    }
}

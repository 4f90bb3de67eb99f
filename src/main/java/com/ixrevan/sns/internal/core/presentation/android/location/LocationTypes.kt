package com.ixrevan.sns.internal.core.presentation.android.location

import kotlin.time.Duration

/** What the location acquisition asks of its screen: nothing, or a fix no older than [AcquireLocation.freshness]. */
internal sealed interface LocationState {
    data object Idle : LocationState

    data class AcquireLocation(val freshness: Duration) : LocationState
}

/** How a location request ended. */
internal sealed interface LocationResult {
    data object TimedOut : LocationResult
}

internal data object NoLocationProvider : LocationResult

internal data object NoLocationPermission : LocationResult

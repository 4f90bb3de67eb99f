/*
 * Turns a location request into a suspending call. It publishes an AcquireLocation state with a
 * ten-minute freshness limit and exposes a deferred for other code to complete, then waits up to
 * thirty seconds for that deferred. Whatever the outcome, it clears the deferred and resets the
 * state to Idle.
 */
package com.ixrevan.sns.internal.core.presentation.android.location

import com.ixrevan.sns.internal.features.domain.utils.TaggedLogger
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class LocationAcquisitionController(
    private val logger: TaggedLogger
) {

    private val mutableState = MutableStateFlow<LocationState>(LocationState.Idle)

    val state: StateFlow<LocationState> = mutableState.asStateFlow()

    /**
     * Non-null only while acquireLocation is running. Completing it with a result ends the wait,
     * and completing it with null is reported as TimedOut.
     */
    var pendingRequest: CompletableDeferred<LocationResult?>? = null

    companion object {
        // Допустимая давность полученного местоположения
        val validityDuration: Duration = 10.toDuration(DurationUnit.MINUTES)

        // Время ожидания новых данных, по истечении которого вернется [LocationResult.TimedOut]
        val acquireTimeout: Duration = 30.toDuration(DurationUnit.SECONDS)
    }

    suspend fun acquireLocation(): LocationResult {
        val deferred = CompletableDeferred<LocationResult?>()
        pendingRequest = deferred
        mutableState.value = LocationState.AcquireLocation(freshness = validityDuration)
        log("acquireLocation: started")
        try {
            // Both a timeout and a null completion reach this point as null.
            val result = withTimeoutOrNull(acquireTimeout) { deferred.await() }
            if (result == null) {
                log("acquireLocation: timed out")
            }
            return result ?: LocationResult.TimedOut
        } finally {
            pendingRequest = null
            mutableState.value = LocationState.Idle
        }
    }

    fun log(s: String) {
        TaggedLogger.logDebug(logger, "LocationAcquisitionController $s")
    }
}

/*
 * Runs a polling loop while the scope is active. Each round rereads the polling config, waits the
 * configured period, then launches an update as a child coroutine, so the next wait does not wait
 * for that update to finish.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

internal class PeriodicUpdateLambda(
    private val repository: DynamicRepository,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        while (coroutineScope.isActive) {
            val config = ApplicantPollingConfig.loader.getPollingConfig()
            // The polling period is given in seconds and is never shorter than one second.
            delay((config.periodSec.coerceAtLeast(1L) * 1000L).milliseconds)
            // Throws if the scope was cancelled during the delay, so no update is launched after
            // cancellation.
            coroutineScope.ensureActive()
            AppLogger.d("DataRepository", "Manually updating data", null)
            coroutineScope.launch {
                UpdateRunnerLambda(repository).invoke(this)
            }
        }
    }
}

/*
 * Delegates to runUpdates in the given scope. PeriodicUpdateLambda creates a new instance on every
 * poll.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

import kotlinx.coroutines.CoroutineScope

internal class UpdateRunnerLambda(
    private val repository: DynamicRepository,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        repository.runUpdates(coroutineScope)
    }
}

/*
 * Starts repository updates in the given scope by delegating straight to runUpdates.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

import kotlinx.coroutines.CoroutineScope

internal class StartUpdatesLambda(
    private val repository: DynamicRepository,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        repository.runUpdates(coroutineScope)
    }
}

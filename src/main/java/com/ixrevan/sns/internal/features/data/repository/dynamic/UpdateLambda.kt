/*
 * Runs one load for a DataKeeper: it reads the last successful value, passes it with the given
 * flag to the keeper's updateBlock, and then stores either SuccessState with the new value or
 * FailureState with the error.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class UpdateLambda<d>(
    private val keeper: DataKeeper<d>,
    private val value: Boolean?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val lastValue = keeper.mutableState.value.successValueOrNull()
        try {
            // Every Throwable from updateBlock except cancellation is caught and stored as
            // FailureState instead of propagating to the caller.
            val newValue = keeper.updateBlock(value, lastValue)
            keeper.mutableState.value = SuccessState(newValue)
            AppLogger.d(keeper.tag, "DataKeeper ${keeper.tag} Updated", null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppLogger.e(keeper.tag, "DataKeeper ${keeper.tag} Updating failed: ${e.message}", null)
            // lastValue was read before the attempt, so the failure keeps the value from before
            // this load, or null if none had succeeded.
            keeper.mutableState.value = FailureState(e, lastValue)
        }
    }
}

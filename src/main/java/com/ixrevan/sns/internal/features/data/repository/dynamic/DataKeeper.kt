package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * [d] is the type parameter which defines inner data of [DataKeeper].
 */
internal class DataKeeper<d>(
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    internal val updateBlock: suspend (param: Boolean?, lastValue: d?) -> d,
    internal val tag: String,
) {

    /**
     * Serializes the job check and launch, so concurrent refresh calls cannot start two update
     * jobs at once.
     */
    private val mutex = Mutex()

    internal val mutableState: MutableStateFlow<LoadResult<d>> = MutableStateFlow<LoadResult<d>>(IdleState())
    private var updateJob: Job? = null
    val state: MutableStateFlow<LoadResult<d>> = mutableState

    /**
     * Tries to get data of resource (if it is available) or refreshes it if it is unavailable
     */
    suspend fun getOrThrow(): d {
        mutableState.value.successValueOrNull()?.let { return it }
        AppLogger.d(tag, "DataKeeper $tag getOrThrow, need to refresh, force=${false}", null)
        refresh(null)
        // By now the refresh has been joined, and a StateFlow always holds a value, so first()
        // returns the post-refresh state without waiting.
        return state.first().getOrThrow()
    }

    /**
     * Refreshes the data only if none is available yet.
     */
    suspend fun refreshIfEmpty() {
        if (mutableState.value.getOrNull() != null) {
            AppLogger.d(tag, "DataKeeper $tag refreshIfEmpty, no need to refresh", null)
            return
        }
        AppLogger.d(tag, "DataKeeper $tag refreshIfEmpty, refreshing", null)
        refresh(null)
    }

    /**
     * Tries to get data of resource (if it is available)
     * returns resource reload status otherwise.
     * @param force - force reload of resource even if it is available
     */
    suspend fun getAsResult(force: Boolean): LoadResult<d> {
        if (!force) {
            val value = mutableState.value
            if (value.getOrNull() != null) {
                return value
            }
        }
        AppLogger.d(tag, "DataKeeper $tag getAsResult, need to refresh, force=${force}", null)
        refresh(null)
        return state.first()
    }

    /**
     * Refreshes the data of this DataKeeper.
     * If this instance of DataKeeper is already updating, this function might suspend for the duration of refresh
     * and return the state of DataKeeper after refresh without actually performing it.
     */
    suspend fun refresh(param: Boolean?) {
        mutex.withLock {
            // A job that is being cancelled is neither active nor completed, so it still counts as
            // running and no new job starts until it ends.
            if (updateJob?.isActive == true || updateJob?.isCompleted == false) {
                AppLogger.d(tag, "DataKeeper $tag refresh: waiting for existing update job to finish", null)
            } else {
                AppLogger.d(tag, "DataKeeper $tag Updating ...", null)
                updateJob = scope.launch(dispatcher, block = UpdateLambda(this, param))
            }
        }
        // Joining outside the lock lets later callers take the mutex and wait on the same job
        // instead of blocking on each other.
        updateJob?.join()
    }

    /**
     * Forcibly updates the state of this DataKeeper with [value].
     */
    fun update(value: d) {
        AppLogger.d(tag, "DataKeeper $tag Update", null)
        // Does not cancel a running update job, whose result will overwrite this value when it
        // finishes.
        mutableState.value = SuccessState(value)
    }

    /**
     * Sets resource state to Idle and clears its internal data.
     */
    fun clear() {
        AppLogger.d(tag, "DataKeeper $tag Cleared", null)
        mutableState.value = IdleState()
    }
}

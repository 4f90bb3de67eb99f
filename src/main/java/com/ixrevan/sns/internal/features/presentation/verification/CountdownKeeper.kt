/*
 * Keeps countdown end times per id in a SavedStateHandle, so a countdown survives process
 * recreation, and mirrors them in the expiries map held by ExpiringValuesRestorer. addCountdown
 * writes an end time under a normalized key. observeCountdown watches that key and turns each end
 * time into a ticking flow of time left. removeCountdown clears both stores, which makes observers
 * get null. Every id passes through buildKey, so " Phone " and "phone" share one countdown.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import java.util.Locale

/**
 * Class that keeps the countdown and allows to restore it from [SavedStateHandle]
 */
internal class CountdownKeeper(
    handle: SavedStateHandle,
    expiries: MutableMap<String, Long?>,
) {

    private val storage = ExpiringValuesRestorer(handle, expiries)

    fun addCountdown(id: String, endTime: Long) {
        AppLogger.d("CountdownKeeper", "addCountdown id: $id, endTime: $endTime")

        val key = buildKey(id)
        // Both stores are written, but only the handle entry feeds observeCountdown.
        storage.expiries[key] = endTime
        storage.handle[key] = endTime
    }

    fun observeCountdown(id: String): Flow<Long?> {
        // transformLatest cancels the running countdown whenever a new end time arrives, so
        // re-adding an id restarts its countdown instead of running two side by side.
        return storage.handle.getStateFlow<Long?>(buildKey(id), null).transformLatest { endTime: Long? ->
            if (endTime == null) {
                // Null means no countdown is stored for this id, and observers get a single null.
                emitAll(flowOf(null))
            } else {
                AppLogger.d("CountdownKeeper", "starting countdown for id: $id, endTime: $endTime")

                emitAll(countdownFlow(endTime))
            }
        }
    }

    fun removeCountdown(id: String) {
        AppLogger.d("CountdownKeeper", "removeCountdown id: $id")

        val key = buildKey(id)
        storage.expiries.remove(key)
        // Setting null, rather than leaving the old value, pushes null to any getStateFlow
        // observer of this key and stops its countdown.
        storage.handle.set<Long>(key, null)
    }

    /**
     * Emits the time left until [endTime] once a second, finishing with zero.
     */
    private fun countdown(endTime: Long): Flow<Long?> = flow {
        var left = endTime - System.currentTimeMillis()
        while (left > 0) {
            emit(left)
            delay(1000L)
            left = endTime - System.currentTimeMillis()
        }
        emit(0L)
    }

    companion object {

        private fun buildKey(id: String): String {
            // For example, " Phone " becomes "countdown_id_phone". Locale.US keeps the lowercasing
            // the same whatever the device locale is.
            return "countdown_id_${id.trim().lowercase(Locale.US)}"
        }
    }
}

/*
 * Dispatches each decoded socket event to the dynamic repository. Update-style events first store
 * any payload value in the settings. They then launch startUpdates in the dynamic repository's own
 * scope and dispatcher, so the socket flow's onEach does not wait for it. Reload and refresh
 * events also restart the load, and restart events only restart it.
 */
package com.ixrevan.sns.internal.features.data.repository.socket

import com.ixrevan.sns.internal.features.data.model.common.remote.IgnoredSocketEvent
import com.ixrevan.sns.internal.features.data.model.common.remote.RefreshEvent
import com.ixrevan.sns.internal.features.data.model.common.remote.ReloadEvent
import com.ixrevan.sns.internal.features.data.model.common.remote.RestartEvent
import com.ixrevan.sns.internal.features.data.model.common.remote.SilentSocketEvent
import com.ixrevan.sns.internal.features.data.model.common.remote.SocketEvent
import com.ixrevan.sns.internal.features.data.model.common.remote.UpdatesStartEvent
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.log.AppLogger

import kotlinx.coroutines.launch

internal class SocketEventHandler(private val repository: WebSocketRepositoryImpl) {
    suspend operator fun invoke(event: SocketEvent) {
        // The silent check comes before the when, so silent events are logged neither here nor by
        // the dropped-event branch.
        if (event !is SilentSocketEvent) {
            AppLogger.d("WebSocketRepository", "Socket event ${event.type}: $event", null)
        }
        // Any event type not matched by a branch below reaches else and is logged as dropped
        // instead of failing.
        when (event) {
            is UpdatesStartEvent -> {
                // A null payload or null value skips only the settings write; startUpdates is
                // still launched.
                event.payload?.value?.let(repository.settings::put)
                (repository.dynamicRepository as DynamicRepository).scope.launch((repository.dynamicRepository as DynamicRepository).dispatcher) { (repository.dynamicRepository as DynamicRepository).startUpdates() }
            }

            is ReloadEvent -> {
                // restartLoad runs at once, while startUpdates is only launched on the dispatcher,
                // so this code does not fix which of the two runs first.
                event.payload?.value?.let(repository.settings::put)
                (repository.dynamicRepository as DynamicRepository).scope.launch((repository.dynamicRepository as DynamicRepository).dispatcher) { (repository.dynamicRepository as DynamicRepository).startUpdates() }
                (repository.dynamicRepository as DynamicRepository).restartLoad()
            }

            is RefreshEvent -> {
                // Handled the same way as ReloadEvent.
                event.payload?.value?.let(repository.settings::put)
                (repository.dynamicRepository as DynamicRepository).scope.launch((repository.dynamicRepository as DynamicRepository).dispatcher) { (repository.dynamicRepository as DynamicRepository).startUpdates() }
                (repository.dynamicRepository as DynamicRepository).restartLoad()
            }

            // The applicant changed on the server: refresh it now.
            is SocketEvent.StateChanged -> {
                (repository.dynamicRepository as DynamicRepository).scope.launch((repository.dynamicRepository as DynamicRepository).dispatcher) { (repository.dynamicRepository as DynamicRepository).startUpdates() }
            }

            is RestartEvent -> {
                (repository.dynamicRepository as DynamicRepository).restartLoad()
            }

            is IgnoredSocketEvent, is SilentSocketEvent -> Unit
            else -> AppLogger.d("WebSocketRepository", "event dropped: ${event.type}", null)
        }
    }
}

/*
 * Runs from onStart of the shared socket flow, before the socket connection is opened. It restarts
 * the dynamic repository's load on each new start of sharing.
 */
package com.ixrevan.sns.internal.features.data.repository.socket

import com.ixrevan.sns.internal.features.data.model.common.remote.SocketEvent
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository

import kotlinx.coroutines.flow.FlowCollector

internal class OnStartCollector(private val repository: WebSocketRepositoryImpl) {
    suspend operator fun invoke(collector: FlowCollector<SocketEvent>) {
        (repository.dynamicRepository as DynamicRepository).restartLoad()
    }
}

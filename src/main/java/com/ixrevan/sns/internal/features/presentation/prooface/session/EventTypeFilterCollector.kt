/*
 * Narrows an untyped stream to ProofaceStatusEvent: each value of that type goes to the delegate,
 * and any other value, null included, is dropped without error.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.data.network.prooface.ProofaceStatusEvent
import kotlinx.coroutines.flow.FlowCollector

class EventTypeFilterCollector(private val delegate: FlowCollector<ProofaceStatusEvent>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is ProofaceStatusEvent) {
            delegate.emit(value)
        }
    }
}

/*
 * Narrows an untyped stream to ProofaceResultEvent: each value of that type goes to the delegate,
 * and any other value, null included, is dropped without error.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.data.network.prooface.ProofaceResultEvent
import kotlinx.coroutines.flow.FlowCollector

class ProofaceTypeFilterCollector(private val delegate: FlowCollector<ProofaceResultEvent>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is ProofaceResultEvent) {
            delegate.emit(value)
        }
    }
}

/*
 * Casts each value to ProofaceEvent and forwards only those with accepted set to true; a value of
 * any other type throws ClassCastException.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.presentation.prooface.ProofaceEvent
import kotlinx.coroutines.flow.FlowCollector

internal class SessionFilterCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        value as ProofaceEvent
        if (value.accepted) {
            downstream.emit(value)
        }
    }
}

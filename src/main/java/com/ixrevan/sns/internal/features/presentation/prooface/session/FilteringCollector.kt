/*
 * Forwards only LivenessUiEvent values to the downstream collector and silently drops every other
 * value, null included.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.presentation.prooface.LivenessUiEvent
import kotlinx.coroutines.flow.FlowCollector

internal class FilteringCollector(private val downstream: FlowCollector<in LivenessUiEvent>) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is LivenessUiEvent) {
            downstream.emit(value)
        }
    }
}

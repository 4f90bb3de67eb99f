package com.ixrevan.sns.internal.features.presentation.preview.photo.util

import kotlinx.coroutines.flow.FlowCollector

/** Hands each value of the shared flow that [SharedFlowAdapter] wraps on to its collector. */
internal class SharedFlowCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = downstream.emit(value)
}

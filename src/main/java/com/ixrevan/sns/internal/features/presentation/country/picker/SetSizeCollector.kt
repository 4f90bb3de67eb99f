/*
 * Maps each emitted set to its size, so a set of three items emits 3.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker

import kotlinx.coroutines.flow.FlowCollector

internal class SetSizeCollector(
    private val downstream: FlowCollector<Int>,
) : FlowCollector<Set<*>> {

    override suspend fun emit(value: Set<*>) {
        downstream.emit(value.size)
    }
}

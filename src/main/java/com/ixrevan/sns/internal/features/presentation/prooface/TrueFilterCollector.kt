/*
 * Passes on only Pair values whose second element is true and drops the rest.
 */
package com.ixrevan.sns.internal.features.presentation.prooface

import kotlinx.coroutines.flow.FlowCollector

internal class TrueFilterCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not a Pair, or whose second element is not a Boolean, throws
        // ClassCastException.
        value as Pair<*, *>
        val acceptFrames = value.second as Boolean
        if (acceptFrames) {
            downstream.emit(value)
        }
    }
}

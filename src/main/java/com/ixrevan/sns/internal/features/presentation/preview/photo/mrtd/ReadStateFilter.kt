/*
 * Passes on only ReadState values from an untyped flow and silently drops everything else,
 * including null.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import kotlinx.coroutines.flow.FlowCollector

internal class ReadStateFilter(private val collector: FlowCollector<ReadState>) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is ReadState) {
            collector.emit(value)
        }
    }
}

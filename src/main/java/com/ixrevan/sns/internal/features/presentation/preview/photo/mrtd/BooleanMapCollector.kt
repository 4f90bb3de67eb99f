/*
 * Maps each Boolean to ShowEvent when true or DismissEvent when false, forwarding it to dest.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanMapCollector(
    private val dest: FlowCollector<CaptureHintState>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        dest.emit(if (value) ShowEvent else DismissEvent)
    }
}

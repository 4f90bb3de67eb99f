/*
 * Passes downstream only values that are CodeRequestFailed and drops every other emission,
 * including null.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

import com.ixrevan.sns.internal.features.presentation.verification2.host.CodeRequestFailed
import kotlinx.coroutines.flow.FlowCollector

class EmailTypeFilter(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is CodeRequestFailed) {
            downstream.emit(value)
        }
    }
}

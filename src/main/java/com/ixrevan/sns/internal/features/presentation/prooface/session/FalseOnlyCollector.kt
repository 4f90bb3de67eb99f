/*
 * Forwards only false values to the delegate; true is dropped, and a null or non-Boolean value
 * throws on the cast.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import kotlinx.coroutines.flow.FlowCollector

class FalseOnlyCollector(private val delegate: FlowCollector<Boolean>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (!(value as Boolean)) {
            delegate.emit(value)
        }
    }
}

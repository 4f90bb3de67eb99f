/*
 * Flow collector adapter that forwards each ViewState downstream.
 */
package com.ixrevan.sns.internal.core.presentation.screen.base

import com.ixrevan.sns.core.presentation.base.EmptyScreen
import kotlinx.coroutines.flow.FlowCollector

internal class ScreenStackCollector(
    private val downstream: FlowCollector<Any>
) : FlowCollector<ViewState> {

    override suspend fun emit(value: ViewState) {
        // A stack with no screens has nothing to show, so EmptyScreen is sent in its place.
        val viewState = if (value.screenStack.isEmpty()) EmptyScreen else value
        downstream.emit(viewState)
    }
}

/*
 * Converts each ReadState it receives into the matching Mrtd layout state and passes the result to
 * the wrapped collector. It sits downstream of a flow of read states. It is typed to accept Any?,
 * but it treats every value as a ReadState.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import kotlinx.coroutines.flow.FlowCollector

internal class LayoutStateMapper(private val collector: FlowCollector<MrtdLayoutState>) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // The cast throws ClassCastException for any value that is not a ReadState, so only read
        // states may reach this collector. The when is used as a value, so adding a ReadState
        // subclass requires a new branch here.
        when (val state = value as ReadState) {
            is ReadIntroState -> MrtdIntroState(
                title = state.title,
                bodyMarkdown = state.bodyMarkdown,
                actionMore = state.actionMore,
                actionStart = state.actionStart,
                actionSkip = state.actionSkip
            )

            is ReadListeningState -> MrtdListeningState(
                title = state.title,
                subtitle = state.subtitle,
                actionCancel = state.actionCancel
            )

            is ReadReadingState -> MrtdReadingState(
                title = state.title,
                subtitle = state.subtitle,
                actionCancel = state.actionCancel,
                progress = state.progress
            )

            is CompleteState -> MrtdCompleteState(
                title = state.title
            )

            is ReadErrorState -> MrtdErrorState(
                title = state.title,
                actionRetry = state.actionRetry,
                actionSkip = state.actionSkip,
                fallbackDocument = state.fallbackDocument
            )
        }.let {
            // The call suspends until the downstream collector has handled the layout state.
            collector.emit(it)
        }
    }
}

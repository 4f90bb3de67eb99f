/*
 * Publishes one fixed segment progress value to the owning session's progress flow each time it is
 * invoked.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

internal class EmitStateLambda(
    private val owner: ImageGatheringSession,
    private val state: SegmentProgress,
) {
    suspend operator fun invoke() {
        owner.progressState.emit(state)
    }
}

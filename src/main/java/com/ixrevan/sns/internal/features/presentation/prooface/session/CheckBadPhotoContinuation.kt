/*
 * Turns a repository result into a session state update, then passes the same result on to the
 * face session. Only the noop, completed and error events change the state. Every Proofaceface
 * event maps to null and leaves the state unchanged.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository.LivenessRepositoryResult
import com.ixrevan.sns.internal.features.data.network.prooface.LivenessCompletedEvent
import com.ixrevan.sns.internal.features.data.network.prooface.LivenessErrorEvent
import com.ixrevan.sns.internal.features.data.network.prooface.LivenessNoopEvent
import com.ixrevan.sns.internal.features.data.network.prooface.ProofaceDisabledEvent
import com.ixrevan.sns.internal.features.data.network.prooface.ProofaceIgnoredEvent
import com.ixrevan.sns.internal.features.data.network.prooface.ProofaceProgressEvent
import com.ixrevan.sns.internal.features.data.network.prooface.ProofaceResultEvent
import com.ixrevan.sns.internal.features.data.network.prooface.ProofaceStatusEvent

internal class CheckBadPhotoContinuation(
    private val handler: LivenessSessionHandler,
    private val result: LivenessRepositoryResult,
) {

    suspend operator fun invoke() {
        val state: SessionResult? =
            when (result) {
                LivenessNoopEvent -> InProgressIdle
                is LivenessCompletedEvent -> CompletedResult(result)
                is LivenessErrorEvent -> ErrorResult(result.exception)
                is ProofaceDisabledEvent -> null
                is ProofaceIgnoredEvent -> null
                is ProofaceProgressEvent -> null
                is ProofaceResultEvent -> null
                is ProofaceStatusEvent -> null
            }

        // This runs before submitResult, so the state is already updated when the face session
        // sees the result.
        state?.let { handler.stateHolder.state.emit(it) }

        // The result is forwarded for every event type, including those that produced no state.
        handler.faceSession.submitResult(result)
    }
}

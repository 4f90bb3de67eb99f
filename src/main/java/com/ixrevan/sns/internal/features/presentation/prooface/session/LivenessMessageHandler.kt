/*
 * Routes each repository message for the session: the segment sender is notified, a result event's
 * answer becomes an AnswerType on the session, and a completion event publishes the final face
 * bitmap.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.data.model.common.AnswerType
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository.LivenessRepositoryResult
import com.ixrevan.sns.internal.features.data.network.prooface.LivenessCompletedEvent
import com.ixrevan.sns.internal.features.data.network.prooface.ProofaceResultEvent
import kotlinx.coroutines.launch

internal class LivenessMessageHandler(
    private val session: ImageGatheringSession,
) {
    operator fun invoke(result: LivenessRepositoryResult) {
        val sender = session.segmentSender
        // The sender is notified for every message before its type is examined.
        sender.scope.launch { sender.onRepositoryMessage() }

        when (result) {
            is ProofaceResultEvent -> {
                // An answer matching no AnswerType value maps to Error; a missing session or
                // answer leaves answerTypeState unchanged.
                val status = result.session?.answer?.let { value ->
                    AnswerType.values().firstOrNull { it.value == value } ?: AnswerType.Error
                }

                if (status != null) {
                    session.scope.launch { session.answerTypeState.emit(status) }
                }
            }
            // Sets faceBitmapState, which releases the last wait in gatherImages; the bitmap is
            // null if scaling failed.
            LivenessCompletedEvent -> {
                session.scope.launch {
                    session.faceBitmapState.emit(BitmapResultState(session.lastSegmentBitmap, true))
                }
            }
            else -> Unit
        }
    }
}

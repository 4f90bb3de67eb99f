/*
 * For each message and debug flag pair, logs it, sends the message through the sender's
 * repository, then emits the flag downstream, where SegmentSender counts only the non-debug flags
 * as sent segments.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.data.model.prooface.LivenessMessage
import com.ixrevan.sns.internal.features.presentation.prooface.utils.ProofaceLogger
import kotlinx.coroutines.flow.FlowCollector

internal class SegmentSentCollector(
    private val downstream: FlowCollector<Boolean>,
    private val sender: SegmentSender
) : FlowCollector<Pair<LivenessMessage, Boolean>> {

    override suspend fun emit(value: Pair<LivenessMessage, Boolean>) {
        val (segment, isDebug) = value
        ProofaceLogger.log("SegmentSender: segment sent. isDebug: $isDebug, data: $segment")
        sender.repository.send(segment)
        // Emitted only after send returns, so a send that throws produces no flag and the segment
        // is not counted.
        downstream.emit(isDebug)
    }
}

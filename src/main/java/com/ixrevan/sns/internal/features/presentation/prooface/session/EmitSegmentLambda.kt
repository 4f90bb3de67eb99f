/*
 * Wraps one SegmentFrame and, when invoked, suspends while emitting it into the owner's
 * segmentFlow.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.data.model.prooface.SegmentFrame

class EmitSegmentLambda(private val owner: SessionOwner, private val data: SegmentFrame) {
    suspend operator fun invoke() {
        owner.segmentFlow.emit(data)
    }
}

/*
 * Maps each LivenessSegment to a frame message through the sender's listener and forwards it
 * paired with the segment's debug flag. The sender's enabled flag gates the config: while enabled
 * stays true, later segments pass null. While source is null, nothing is attached and enabled
 * stays false.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.data.model.prooface.LivenessMessage
import kotlinx.coroutines.flow.FlowCollector

internal class ResultMappingCollector(private val delegate: FlowCollector<Pair<LivenessMessage, Boolean>>, private val sender: SegmentSender) : FlowCollector<LivenessSegment> {
    override suspend fun emit(value: LivenessSegment) {
        // The config is attached only once, to the first frame after it gets a source
        val cropped = if (!sender.enabled && sender.config.source != null) {
            sender.enabled = true
            sender.config
        } else null
        val result = sender.listener.buildFrameMessage(value.bitmap, value.trackSize, value.faceStatus, cropped)
        delegate.emit(result to value.isDebug)
    }
}

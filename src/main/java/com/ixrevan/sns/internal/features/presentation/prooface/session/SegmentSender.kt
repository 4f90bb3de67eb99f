package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.Bitmap
import android.util.Size
import com.ixrevan.sns.internal.core.common.ElapsedTimer
import com.ixrevan.sns.internal.features.data.model.prooface.FrameInfo
import com.ixrevan.sns.internal.features.data.model.prooface.LivenessMessage
import com.ixrevan.sns.internal.features.data.network.prooface.LivenessRepository
import com.ixrevan.sns.internal.features.presentation.prooface.utils.ProofaceLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

internal class SegmentSender(
    val scope: CoroutineScope,
    private val timer: ElapsedTimer,
    val repository: LivenessRepository,
    val listener: LivenessFrameBuilder,
    val config: FrameInfo,
    val fragmentCount: Int
) {
    /**
     * One thread at a time, so frames are built sequentially in arrival order.
     */
    private val safeDispatcher = Dispatchers.Default.limitedParallelism(1)

    var pendingSegments = 0

    val segmentFlow = MutableSharedFlow<LivenessSegment>()
    val debugSegmentFlow = MutableSharedFlow<Boolean>()

    private val minIntervalMillis = 100L
    /**
     * The first debug segment can go no sooner than 100 ms after construction.
     */
    private var nextAllowedMillis = System.currentTimeMillis() + minIntervalMillis

    /** Set once the calibration has gone out with a frame. */
    var enabled = false

    /**
     * Stays false until the first debug frame arrives, then stays true.
     */
    val processingState: StateFlow<Boolean> = debugSegmentFlow.transformLatest { _ -> emit(true) }.stateIn(scope, started = SharingStarted.Eagerly, initialValue = false)

    /**
     * Counts only non-debug segments that were sent, starting from 0.
     */
    val segmentCount: StateFlow<Int> = flow {
        @Suppress("UNCHECKED_CAST")
        (SessionSharedFlowAdapter(segmentFlow, this@SegmentSender) as Flow<Pair<LivenessMessage, Boolean>>)
            .flowOn(safeDispatcher)
            .collect(SegmentSentCollector(this, this@SegmentSender))
    }
        .filter { isDebug -> !isDebug }
        .scan(0) { acc, _ -> acc + 1 }
        .stateIn(scope, SharingStarted.Eagerly, 0)

    /** Hands a segment to the sending flow once it is collected, so none is lost. */
    suspend fun enqueueSegment(segment: LivenessSegment) {
        segmentFlow.subscriptionCount.first { it > 0 }
        segmentFlow.emit(segment)
    }

    // Enqueues a debug segment unless one is pending or the throttle interval has not passed yet.
    fun sendDebugSegment(bitmap: Bitmap): Boolean {
        if (pendingSegments > 0) {
            return false
        }
        val now = System.currentTimeMillis()
        if (now < nextAllowedMillis) {
            return false
        }
        val size = Size(bitmap.width, bitmap.height)
        ProofaceLogger.log("SegmentSender: enqueueSegment")
        // Launched so the caller does not suspend while the collector accepts the request.
        scope.launch {
            enqueueSegment(LivenessSegment(bitmap, size, "NOT_ALIGNED", true))
        }
        ProofaceLogger.log("SegmentSender: debug segment enqueued")
        // Throttles debug segments to one per 8 s: enqueued at t=1000 allows the next at t=9000.
        nextAllowedMillis = now + 8000L
        return true
    }
}

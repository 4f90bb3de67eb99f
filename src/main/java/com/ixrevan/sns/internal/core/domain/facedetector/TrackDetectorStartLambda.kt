/*
 * Wrapped as a suspend block over a CoroutineScope, it sends one FaceDetection analytics event
 * marked Completed, tagged with the current detector's name and with start set to 1.
 */
package com.ixrevan.sns.internal.core.domain.facedetector

import com.ixrevan.sns.internal.core.analytics.AnalyticsEventBuilder
import com.ixrevan.sns.internal.core.analytics.PrimaryAction
import com.ixrevan.sns.internal.core.analytics.PrimaryActionState

import kotlinx.coroutines.CoroutineScope

internal class TrackDetectorStartLambda(
    private val detector: CompositeFaceDetector,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // When currentDetector returns null, no event is built or sent; otherwise that detector's
        // name goes into the params.
        detector.currentDetector()?.let {
            val event = AnalyticsEventBuilder()
                .action(PrimaryAction.FaceDetection)
            event.states.add(PrimaryActionState.Completed)
            event.params = arrayOf(
                "detector" to it.name,
                "start" to 1,
            ).filterNotNull().toMap()
            event.send(false)
        }
    }

}

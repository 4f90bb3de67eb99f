/*
 * Wraps the composite detector's release call as a suspend block taking a CoroutineScope.
 */
package com.ixrevan.sns.internal.core.domain.facedetector

import kotlinx.coroutines.CoroutineScope

internal class ReleaseDetectorLambda(private val detector: CompositeFaceDetector) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        detector.release()
    }

}

/*
 * Runs the exposure calibration step of the liveness flow. It publishes exposure states, measures
 * one camera frame at the minimum and one at the maximum exposure, and judges the calibration by
 * how much their average luminance differs. Camera frames come in through checkFaceInFrame, which
 * passes them to the PermissionsGranted converter only while the collecting flag is set. The
 * resulting measurements go out on frameFlow to awaitFrame, which is waiting for them. calibrate
 * is the entry point and must run while frames are being delivered.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.RectF
import androidx.camera.core.ImageProxy
import com.ixrevan.sns.internal.core.presentation.camera.Exposure
import com.ixrevan.sns.internal.features.data.model.prooface.FrameInfo
import com.ixrevan.sns.internal.features.data.model.prooface.FrameMeasurement
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository.LivenessRepositoryResult
import com.ixrevan.sns.internal.features.presentation.prooface.ExposureUpdate
import com.ixrevan.sns.internal.features.presentation.prooface.LivenessUiEvent
import kotlinx.coroutines.flow.filterIsInstance
import com.ixrevan.sns.internal.features.presentation.prooface.utils.ProofaceLogger
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class CalibrationSession(
    private val scope: CoroutineScope,
    private val sessionParams: SessionParams,
    private val exposureFlow: Flow<ExposureUpdate>,
    private val frameConverter: PermissionsGranted,
) : FaceLivenessSession {

    override val state = MutableStateFlow<LivenessSessionState>(CalibrationIdle)
    /**
     * Set only while awaitFrame waits, so frames that arrive between measurements are neither
     * converted nor emitted.
     */
    private val collecting = AtomicBoolean(false)

    // --- Frame pipeline ---
    private val frameFlow = MutableSharedFlow<FrameMeasurement>()

    override suspend fun submitResult(result: LivenessRepositoryResult) = Unit

    /**
     * Always returns false, so no frame is reported as containing a face during this phase.
     */
    override fun checkFaceInFrame(proxy: ImageProxy, rect: RectF, exposure: Float): Boolean {
        if (collecting.get()) {
            val measurement = frameConverter.measure(proxy, exposure)

            ProofaceLogger.log("Calibration phase: processed. img.exposure: $exposure, calibration: $measurement")

            // The emit runs in a launched coroutine so the camera callback is not held while
            // awaitFrame receives the frame.
            scope.launch {
                frameFlow.emit(measurement)
            }
        }
        return false
    }

    // --- Calibration logic ---
    suspend fun calibrate(): FrameInfo {
        ProofaceLogger.log("Calibration phase: started")
        val result = when {
            // With calibration disabled, no exposure update is awaited and no frame is measured.
            !sessionParams.calibrationEnabled -> FrameInfo.SKIPPED

            else -> {
                @Suppress("UNCHECKED_CAST")
                val sessionEventFlow = SessionEventFlow(exposureFlow) as Flow<LivenessUiEvent>
                // Only the first ExposureUpdate is used, and its range sets the two exposures to
                // measure.
                val exposure = sessionEventFlow.filterIsInstance<ExposureUpdate>().first().exposure
                // A range with equal bounds gives nothing to compare, so ZERO is returned without
                // measuring.
                if (exposure.min == exposure.max) {
                    ProofaceLogger.log("Calibration phase: exposure min=max, zeroCalibration")
                    FrameInfo.ZERO
                } else {
                    calibrateExposure(exposure)
                }
            }
        }
        ProofaceLogger.log("Calibration phase: finished: $result")
        return result
    }

    private suspend fun calibrateExposure(exposure: Exposure): FrameInfo {
        ProofaceLogger.log("Calibration phase: started. exposure: $exposure")
        val itemMin = measureAt(exposure.min)
        val itemMax = measureAt(exposure.max)
        // After both measurements, the current exposure is published again so the camera goes back
        // to its prior setting.
        state.emit(CalibrationExposure(exposure.current))
        delay(250L)

        val maxLuminance = maxOf(itemMin.luminance, itemMax.luminance)
        val minLuminance = minOf(itemMin.luminance, itemMax.luminance)
        // The relative spread is the luminance gap divided by the brighter value. For example, 0.2
        // and 0.5 give 0.3/0.5 = 0.6, which is "ok". 0.4 and 0.5 give 0.2, which is "fail".
        val delta = (maxLuminance - minLuminance) / maxLuminance

        return FrameInfo(
            status = if (maxLuminance > 0f && delta > 0.3f) "ok" else "fail",
            items = listOf(itemMin, itemMax).toMutableList()
        ).also { ProofaceLogger.log("Calibration phase: finished") }
    }

    private suspend fun measureAt(value: Float): FrameMeasurement {
        // The exposure state is emitted and 250 ms pass before collection starts, so the measured
        // frame comes after the new exposure was requested.
        state.emit(CalibrationExposure(value))
        delay(250L)
        return awaitFrame()
    }

    private suspend fun awaitFrame(): FrameMeasurement {
        collecting.set(true)
        // frameFlow has no replay, so a frame emitted before this collector subscribes is lost and
        // the next one is used.
        val measurement = frameFlow.first()
        collecting.set(false)
        ProofaceLogger.log("Calibration phase: collected: $measurement")

        return measurement
    }
}

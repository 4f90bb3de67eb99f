/*
 * Runs the opening handshake of a liveness session from server events pushed in through
 * submitResult. runInitPhase first waits for a status event and checks that its session has a
 * positive fragment count and a key. It then waits for a result event and returns the parameters,
 * or InitFailure at the first missing piece. Each wait gives up after two minutes.
 * checkFaceInFrame always answers false.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.RectF
import androidx.camera.core.ImageProxy
import com.ixrevan.sns.internal.features.data.model.common.AnswerType
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository
import com.ixrevan.sns.internal.features.data.network.prooface.ProofaceResultEvent
import com.ixrevan.sns.internal.features.data.network.prooface.ProofaceStatusEvent
import com.ixrevan.sns.internal.features.presentation.prooface.utils.ProofaceLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds

internal class SessionInitializer : FaceLivenessSession {

    /**
     * Replays the server's events, so that those that come before runInitPhase collects them (the
     * server sends its status and first result at once) still reach it.
     */
    private val eventFlow = MutableSharedFlow<Any?>(replay = 16)

    private val stateFlow = MutableStateFlow(IdleState)
    override val state: Flow<Any?> = stateFlow

    override suspend fun submitResult(result: Liveness3dFaceRepository.LivenessRepositoryResult) {
        eventFlow.emit(result)
    }

    override fun checkFaceInFrame(proxy: ImageProxy, faceBox: RectF, threshold: Float): Boolean = false

    suspend fun runInitPhase(): InitPhaseResult {
        // Filtering by type means a replayed result event cannot satisfy this wait; a timeout
        // yields null, which ends in InitFailure.
        val status = withTimeoutOrNull(initTimeout) {
            eventFlow.filterIsInstance<ProofaceStatusEvent>().first()
        } ?: run {
            ProofaceLogger.log("Init phase: OnStarted event timeout: $initTimeout")
            return InitFailure
        }

        val session = status.session ?: run {
            ProofaceLogger.log("Init phase: session not received")
            return InitFailure
        }

        // Missing, zero and negative counts are all rejected; for example, 0 becomes null through
        // takeIf and falls to the failure branch.
        val requiredFragments = session.requiredFragments?.takeIf { it > 0 } ?: run {
            ProofaceLogger.log("Init phase: illegal requiredFragments: ${session.requiredFragments}")
            return InitFailure
        }

        val sessionKey = session.sessionKey ?: run {
            ProofaceLogger.log("Init phase: sessionKey not received")
            return InitFailure
        }

        // A missing calibrationDisabled means calibration is on; true gives false and false gives
        // true.
        val calibrationEnabled = session.calibrationDisabled?.not() ?: true

        val progress = withTimeoutOrNull(initTimeout) {
            eventFlow.filterIsInstance<ProofaceResultEvent>().first()
        } ?: run {
            ProofaceLogger.log("Init phase: OnProgress event timeout: $initTimeout")
            return InitFailure
        }

        // An answer value that matches no AnswerType maps to Error; the answer is only logged and
        // does not change success.
        val answer = progress.session?.answer?.let { answerValue ->
            val type = AnswerType.values().firstOrNull { it.value == answerValue } ?: AnswerType.Error
            type
        }

        ProofaceLogger.log("Init phase: session.answer: $answer")
        val params = SessionParams(sessionKey = sessionKey, calibrationEnabled = calibrationEnabled, requiredFragments = requiredFragments)
        ProofaceLogger.log("Init phase: finished: $params")
        return InitSuccess(params)
    }

    companion object {
        /**
         * Applies to each of the two waits separately, so the phase can last up to four minutes.
         */
        private val initTimeout = 120.seconds
    }
}

package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.core.common.ElapsedTimer
import com.ixrevan.sns.internal.core.domain.facedetector.CompositeFaceDetector
import com.ixrevan.sns.internal.features.data.model.prooface.FrameInfo
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository.LivenessRepositoryResult
import com.ixrevan.sns.internal.features.data.network.prooface.LivenessRepository
import com.ixrevan.sns.internal.features.data.network.prooface.LivenessRepositoryResultLambda
import com.ixrevan.sns.internal.features.data.network.prooface.LivenessRequestContext
import com.ixrevan.sns.internal.features.presentation.prooface.utils.ProofaceLogger
import com.ixrevan.sns.internal.features.presentation.prooface.utils.ProofaceStateHolder
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * Runs the session as a sequence of FaceLivenessSession phases: init, face check, image gathering,
 * then finished. Only the current phase receives results and drives the state.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal class LivenessSessionHandler(
    private val scope: CoroutineScope,
    private val repository: LivenessRepository,
    private val faceDetector: CompositeFaceDetector,
    private val dependencies: SessionDependencies,
) {
    private var phase: FaceLivenessSession = StatefulFaceLivenessSession()
    private val phaseFlow: MutableStateFlow<FaceLivenessSession> = MutableStateFlow(phase)
    /**
     * transformLatest drops the previous phase's state stream when a new phase is set. Eagerly
     * starts collecting in scope at once, so the flow has a value before anyone observes it.
     */
    val stateFlow: StateFlow<SessionState> = phaseFlow
        .transformLatest { session -> emitAll(session.state) }
        .stateIn(scope, SharingStarted.Eagerly, VideoCapture.file)

    private val stateHolder = SessionStateHolder()

    suspend fun runSession(): SessionResult {
        ProofaceLogger.log("LivenessSessionHandler: Session started")
        try {
            // Whichever comes first: the session steps finishing or a result stored by a phase.
            val result = coroutineScope {
                // cancelChildren cancels the branch that lost the select. Without it,
                // coroutineScope would wait for that branch too.
                val steps = async { runSteps() }
                val stored = async { stateHolder.result.filterNotNull().first() }
                select<SessionResult> {
                    steps.onAwait { it }
                    stored.onAwait { it }
                }.also { coroutineContext.cancelChildren() }
            }
            setPhase(FinishedSession())
            ProofaceLogger.log("LivenessSessionHandler: Session finished: $result")
            return result
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            setPhase(FinishedSession())
            AppLogger.d("Prooface", "LivenessSessionHandler: Session error: ", e)
            // A camera init failure ends as InProgressIdle, not as an error result.
            return if (e is CameraInitException) {
                InProgressIdle
            } else {
                ErrorResult(e)
            }
        } finally {
            // NonCancellable lets stopSession run even after the session was cancelled.
            withContext(NonCancellable) {
                repository.stopSession()
            }
        }
    }

    private suspend fun runSteps(): SessionResult {
        val step = when (val initResult = initSession()) {
            // An aborted init yields InProgressIdle and skips the face check.
            SessionInitAborted -> return InProgressIdle
            is SessionInitCompleted -> initResult.step
        }
        val frameInfo = runFaceCheck(step)
        startSegment(step, frameInfo)
        // Gathering returns before the outcome is known, so this waits until a phase stores the
        // result.
        return stateHolder.result.filterNotNull().first()
    }

    private suspend fun initSession(): SessionInitResult {
        ProofaceLogger.log("LivenessSessionHandler: init Liveness Session")
        val sessionHolder = SessionHolder()
        // The phase must be set before startSession so that early repository results reach this
        // holder.
        setPhase(sessionHolder)

        repository.startSession(LivenessRepositoryResultLambda { onRepositoryResult(it) })

        return sessionHolder.awaitInitResult()
    }

    private suspend fun runFaceCheck(step: CaptureStep): FrameInfo {
        val deps = dependencies
        val faceCheck = FaceCheckSession(deps.scope, step, deps.settings, FaceCheckState(), FaceCheckStats())
        setPhase(faceCheck)
        return faceCheck.run()
    }

    private suspend fun startSegment(
        config: CaptureStep,
        basicFrameInfo: FrameInfo,
    ) {
        val deps = dependencies
        val sessionStore = deps.sessionStore

        val requestContext = LivenessRequestContext()
        requestContext.setSessionId(config.sessionId)
        val fingerprinter = sessionStore.components.fingerprinter.value
        val cameraInfo = sessionStore.components.cameraInfo.value
        val commonRepository = sessionStore.components.commonRepository.value

        val collector = FingerprintCollector(fingerprinter, commonRepository, cameraInfo)

        val uploader = SegmentUploader(
            sessionStore.components.livenessApi,
            requestContext,
            config.sessionId,
            deps.navigator,
            collector
        )

        val segmentSender = SegmentSender(
            deps.scope,
            ElapsedTimer(),
            sessionStore.api,
            uploader,
            basicFrameInfo,
            config.options
        )

        // This local holder shadows the stateHolder field inside this method.
        val stateHolder = ProofaceStateHolder(deps.navigator)

        val gatheringSession = ImageGatheringSession(
            deps.scope,
            deps.imageHelper,
            sessionStore.sessionState,
            segmentSender,
            stateHolder,
            deps.navigator,
            deps.settings
        )

        setPhase(gatheringSession)

        gatheringSession.checkFaceInFrame()
    }

    private fun onRepositoryResult(result: LivenessRepositoryResult) {
        ProofaceLogger.log("LivenessSessionHandler: received LivenessRepository message: $result")
        // phase is read when the launched coroutine runs, so the result goes to whichever phase is
        // current at that moment.
        scope.launch { phase.submitResult(result) }
    }

    private suspend fun setPhase(newPhase: FaceLivenessSession) {
        // Assigned before emit so that repository callbacks already target the new phase.
        phase = newPhase
        phaseFlow.emit(newPhase)
        ProofaceLogger.log("LivenessSessionHandler: phase: $newPhase")
    }
}

/*
 * Coordinates one liveness run: it opens the repository session, moves through init, calibration
 * and image gathering by swapping the current phase, and returns a SessionResult. setPhase updates
 * the phase field and phaseFlow together, and stateFlow mirrors the state of whichever phase was
 * set last. runSession races runSteps against the first non-null value in stateHolder, so a result
 * stored by a phase can end the run early. Repository messages enter through onRepositoryResult
 * and are handled in a coroutine on the handler's scope. The repository session is stopped on
 * every exit from runSession, including cancellation.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.core.common.ElapsedTimer
import com.ixrevan.sns.internal.core.domain.facedetector.CompositeFaceDetector
import android.util.Base64
import com.ixrevan.sns.internal.features.data.model.prooface.FrameInfo
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository.LivenessRepositoryResult
import com.ixrevan.sns.internal.features.data.network.prooface.LivenessRepository
import com.ixrevan.sns.internal.features.data.network.prooface.LivenessRepositoryResultLambda
import com.ixrevan.sns.internal.features.data.network.prooface.RequestSigner
import com.ixrevan.sns.internal.features.presentation.prooface.ExposureUpdate
import com.ixrevan.sns.internal.features.presentation.prooface.ProofaceComponent
import com.ixrevan.sns.internal.features.presentation.prooface.utils.ProofaceLogger
import com.ixrevan.sns.internal.features.presentation.prooface.utils.ProofaceStateHolder
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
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
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException

/**
 * Runs the session as a sequence of FaceLivenessSession phases: init, exposure calibration, image
 * gathering, then finished. Only the current phase receives the camera's frames ([faceSession])
 * and the server's results, and drives the state.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal class LivenessSessionHandler(
    private val scope: CoroutineScope,
    val repository: LivenessRepository,
    private val faceDetector: CompositeFaceDetector,
    private val dependencies: SessionDependencies,
) {
    /**
     * Backing field read by faceSession without suspending; setPhase is the only writer, and it
     * also updates phaseFlow.
     */
    private var phase: FaceLivenessSession = StatefulFaceLivenessSession()
    private val phaseFlow: MutableStateFlow<FaceLivenessSession> = MutableStateFlow(phase)
    val faceSession: FaceLivenessSession get() = phase
    /** The session's start (ms, base64), from which the frames' nonces are made. */
    private val timestamp = Base64.encodeToString(ByteBuffer.allocate(8).putLong(System.currentTimeMillis()).array(), Base64.NO_WRAP)
    /**
     * transformLatest drops the previous phase's state collection whenever a new phase is emitted,
     * and Eagerly starts collecting at construction, so IdleState only shows until the first
     * phase's state arrives.
     */
    val stateFlow: StateFlow<Any?> = phaseFlow
        .transformLatest { session -> emitAll(session.state) }
        .stateIn(scope, SharingStarted.Eagerly, IdleState)

    /**
     * Both runSession and runSteps wait for the first non-null state here and cast it to
     * SessionResult.
     */
    val stateHolder = SessionStateHolder()

    suspend fun runSession(): SessionResult {
        ProofaceLogger.log("LivenessSessionHandler: Session started")
        try {
            // Whichever comes first: the session steps finishing or a result stored by a phase.
            val result = coroutineScope {
                val steps = async { runSteps() }
                val stored = async { stateHolder.state.filterNotNull().first() as SessionResult }
                select<SessionResult> {
                    steps.onAwait { it }
                    stored.onAwait { it }
                }.also { coroutineContext.cancelChildren() }
            }
            // The success path and the error path below both finish by switching to an
            // EmptyFaceLivenessSession.
            setPhase(EmptyFaceLivenessSession())
            ProofaceLogger.log("LivenessSessionHandler: Session finished: $result")
            return result
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            setPhase(EmptyFaceLivenessSession())
            AppLogger.d("Prooface", "LivenessSessionHandler: Session error: ", e)
            // A camera init failure gives the same InProgressIdle as a failed init, while any
            // other exception becomes an ErrorResult carrying it.
            return if (e is CameraInitException) {
                InProgressIdle
            } else {
                ErrorResult(e)
            }
        } finally {
            // NonCancellable lets the stop call run to completion even when the caller's coroutine
            // was already cancelled.
            withContext(NonCancellable) {
                repository.stopSession()
            }
        }
    }

    /**
     * Init's params feed calibration, and calibration's FrameInfo feeds the segment sender.
     * Returning from gathering does not produce a result itself; the result is read from
     * stateHolder and may already be set.
     */
    private suspend fun runSteps(): SessionResult {
        val params = when (val initResult = initSession()) {
            // A failed init yields InProgressIdle and skips the calibration.
            InitFailure -> return InProgressIdle
            is InitSuccess -> initResult.params
        }
        val frameInfo = runCalibration(params)
        startSegment(params, frameInfo)
        return stateHolder.state.filterNotNull().first() as SessionResult
    }

    private suspend fun initSession(): InitPhaseResult {
        ProofaceLogger.log("LivenessSessionHandler: init Liveness Session")
        val initializer = SessionInitializer()
        // The phase must be set before startSession so that early repository results reach this
        // initializer.
        setPhase(initializer)

        // Every repository message from here on goes through onRepositoryResult.
        repository.startSession(LivenessRepositoryResultLambda { onRepositoryResult(it) })

        // Suspends until the initializer reports InitSuccess with session params or InitFailure.
        return initializer.runInitPhase()
    }

    private suspend fun runCalibration(params: SessionParams): FrameInfo {
        val deps = dependencies
        // The calibration runs on the dependencies' scope, not the handler's, and the cast of
        // deps.flow is not checked.
        @Suppress("UNCHECKED_CAST")
        val calibration = CalibrationSession(deps.scope, params, deps.flow as Flow<ExposureUpdate>, PermissionsGranted())
        setPhase(calibration)
        return calibration.calibrate()
    }

    private suspend fun startSegment(
        params: SessionParams,
        basicFrameInfo: FrameInfo,
    ) {
        val deps = dependencies
        val timer = ElapsedTimer()
        // Frames are signed with the session key obtained at init. The same timer is given to the
        // stats collector and to SegmentSender, so both measure from one start point.
        val builder = LivenessFrameBuilder(deps.json, RequestSigner(params.sessionKey), timestamp, deps.navigator, FrameStatsCollector(timer))

        // The sender uses the same repository the session was started on, together with the
        // fragment count from init.
        val segmentSender = SegmentSender(
            deps.scope,
            timer,
            repository,
            builder,
            basicFrameInfo,
            params.requiredFragments
        )

        // This local holder shadows the handler's stateHolder property and belongs to the
        // gathering session only.
        val stateHolder = ProofaceStateHolder(ProofaceComponent(deps.navigator))

        val gatheringSession = ImageGatheringSession(
            deps.scope,
            deps.imageHelper,
            faceDetector,
            segmentSender,
            stateHolder,
            deps.navigator,
            deps.flow
        )

        // Set before gatherImages so that frames and repository results arriving during gathering
        // reach this session.
        setPhase(gatheringSession)

        gatheringSession.gatherImages()
    }

    /**
     * Launching on scope keeps this function non-suspending, so the repository callback returns at
     * once.
     */
    private fun onRepositoryResult(result: LivenessRepositoryResult) {
        ProofaceLogger.log("LivenessSessionHandler: received LivenessRepository message: $result")
        // phase is read when the launched coroutine runs, so the result goes to whichever phase is
        // current at that moment, after the handler's own state has taken it.
        scope.launch { CheckBadPhotoContinuation(this@LivenessSessionHandler, result)() }
    }

    /**
     * The field is written before the emit, so faceSession already returns the new phase while
     * stateFlow switches to it.
     */
    private suspend fun setPhase(newPhase: FaceLivenessSession) {
        phase = newPhase
        phaseFlow.emit(newPhase)
        ProofaceLogger.log("LivenessSessionHandler: phase: $newPhase")
    }
}

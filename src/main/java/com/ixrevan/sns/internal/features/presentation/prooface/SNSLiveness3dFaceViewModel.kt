package com.ixrevan.sns.internal.features.presentation.prooface

import android.content.Context
import android.graphics.RectF
import androidx.camera.core.ImageProxy
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.core.domain.facedetector.CompositeFaceDetector
import com.ixrevan.sns.internal.core.domain.facedetector.FaceDetectorConfig
import com.ixrevan.sns.internal.core.presentation.camera.Exposure
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository
import com.ixrevan.sns.internal.features.data.network.prooface.LivenessRepository
import com.ixrevan.sns.internal.features.data.network.prooface.LivenessRepositoryResultLambda
import com.ixrevan.sns.internal.features.data.network.prooface.ProofaceResultEvent
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.presentation.prooface.session.CompletedResult
import com.ixrevan.sns.internal.features.presentation.prooface.session.LivenessSessionHandler
import com.ixrevan.sns.internal.features.presentation.prooface.session.SessionDependencies
import com.ixrevan.sns.internal.features.presentation.prooface.utils.FrameAnalyzer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import com.ixrevan.sns.internal.features.presentation.prooface.session.SessionResult as HandlerResult

/**
 * The liveness screen: initializes the face detector, runs a [LivenessSessionHandler] over the
 * SDK's websocket, hands it the camera's frames and exposure, and shows the session's state, then
 * its result ([SessionResult]). Approved: the button finishes the step; otherwise it tries again.
 */
internal class SNSLiveness3dFaceViewModel(
    private val document: Document,
    context: Context,
    private val core: CoreDependencies,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
) : BaseViewModel<SessionState>(commonDataSource, dynamicRepository) {

    override val documentType: String get() = document.type.value

    private val scope = CoroutineScope(viewModelScope.coroutineContext + Dispatchers.Default)
    private val errors = ErrorTracker()
    private val detector = CompositeFaceDetector(context, FaceDetectorConfig(false, true, 0L), scope)
    /** The detector is initialized once, before the first session. */
    private val detectorReady = scope.async(start = CoroutineStart.LAZY) { detector.initialize() }
    private val cameraEvents = MutableStateFlow<Any?>(ExposureUpdate(Exposure(0f, 0f, 0f)))
    private val handler = MutableStateFlow<LivenessSessionHandler?>(null)
    private val result = MutableStateFlow<HandlerResult?>(null)
    /** The server's last answer (proofaceResult), taken from the session's messages on their way. */
    @Volatile private var answer: String? = null

    override fun onFirstAttach() = start()

    /** A new session: a new handler over a new socket. */
    private fun start() {
        result.value = null
        answer = null
        scope.launch {
            detectorReady.await()
            val dependencies = SessionDependencies(scope, cameraEvents, core.json, errors, FrameAnalyzer(detector, ProofaceComponent(errors)))
            val socket = Liveness3dFaceRepository(core.okHttpClient.value, core.settings, core.json)
            val repository = object : LivenessRepository by socket {
                override fun startSession(callback: LivenessRepositoryResultLambda) = socket.startSession {
                    (it as? ProofaceResultEvent)?.session?.answer?.let { value -> answer = value }
                    callback.onResult(it)
                }
            }
            val session = LivenessSessionHandler(scope, repository, detector, dependencies)
            handler.value = session
            result.value = session.runSession()
        }
    }

    /** A camera frame: its exposure goes to the calibration, the frame to the current phase. */
    fun onFrame(image: ImageProxy, exposure: Exposure) {
        cameraEvents.value = ExposureUpdate(exposure)
        handler.value?.faceSession?.checkFaceInFrame(image, RectF(0f, 0f, image.width.toFloat(), image.height.toFloat()), 1f)
    }

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> {
        fun text(key: String) = holder.strings?.getString("sns_liveness_$key").orEmpty()
        val phase = handler.flatMapLatest { it?.stateFlow ?: flowOf(null) }
        return combine(phase, result) { status, done ->
            if (done == null) SessionProgress(SessionContent(text("title"), text("subtitle")), status)
            else {
                val icon = iconOf(done)
                SessionResult(
                    icon,
                    SessionContent(text("result_${icon.name.lowercase()}_title"), text("result_${icon.name.lowercase()}_subtitle")),
                    TryAgainButtonState(text(if (icon == `SNSLiveness3dFaceViewModel$Icon`.APPROVED) "action_continue" else "action_tryAgain")),
                )
            }
        }
    }

    override fun intent(viewIntent: ViewIntent) {
        if (viewIntent !is TryAgainClicked) return
        val done = result.value ?: return
        if (iconOf(done) == `SNSLiveness3dFaceViewModel$Icon`.APPROVED) finish(FinishArgs(completed = true)) else start()
    }

    /** The server's answer: GREEN approved, RED rejected; a session that ended otherwise is pending. */
    private fun iconOf(result: HandlerResult) = when (answer.takeIf { result is CompletedResult }) {
        "GREEN" -> `SNSLiveness3dFaceViewModel$Icon`.APPROVED
        "RED" -> `SNSLiveness3dFaceViewModel$Icon`.REJECTED
        else -> `SNSLiveness3dFaceViewModel$Icon`.PENDING
    }
}

internal data object TryAgainClicked : ViewIntent

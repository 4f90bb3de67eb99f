package com.ixrevan.sns.internal.features.presentation.prooface

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import android.util.Size
import com.ixrevan.sns.internal.core.common.ElapsedTimer
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.prooface.FrameInfo
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository.LivenessRepositoryResult
import com.ixrevan.sns.internal.features.data.network.prooface.LivenessCompletedEvent
import com.ixrevan.sns.internal.features.data.network.prooface.ProofaceResultEvent
import com.ixrevan.sns.internal.features.data.network.prooface.RequestSigner
import com.ixrevan.sns.internal.features.presentation.prooface.session.FrameStatsCollector
import com.ixrevan.sns.internal.features.presentation.prooface.session.InitSuccess
import com.ixrevan.sns.internal.features.presentation.prooface.session.LivenessFrameBuilder
import com.ixrevan.sns.internal.features.presentation.prooface.session.LivenessSegment
import com.ixrevan.sns.internal.features.presentation.prooface.session.SegmentSender
import com.ixrevan.sns.internal.features.presentation.prooface.session.SessionInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.sns.SnsServer
import java.nio.ByteBuffer

/**
 * A liveness session against the server stand-in over its websocket: init, frames, answer.
 */
@RunWith(RobolectricTestRunner::class)
class LivenessSessionTest {
    private val server = SnsServer().start()
    private val applicant = server.addApplicant("token-l", "liveness", listOf("SELFIE"))
    private val core = CoreDependencies(RuntimeEnvironment.getApplication(), AppSettingsImpl(server.baseUrl, "token-l"))
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun tearDown() {
        scope.cancel()
        core.shutdown()
        server.close()
    }

    @Test
    fun sessionInitsSendsItsFramesAndIsAnswered() = runBlocking {
        val repository = Liveness3dFaceRepository(core.okHttpClient.value, core.settings, core.json)
        val initializer = SessionInitializer()
        val results = Channel<LivenessRepositoryResult>(Channel.UNLIMITED)
        repository.startSession { result ->
            scope.launch { initializer.submitResult(result) }
            results.trySend(result)
        }
        val params = (withTimeout(10_000) { initializer.runInitPhase() } as InitSuccess).params
        assertEquals(3, params.requiredFragments)
        assertEquals(applicant.liveness?.sessionKey, params.sessionKey)

        val timer = ElapsedTimer()
        val timestamp = Base64.encodeToString(ByteBuffer.allocate(8).putLong(System.currentTimeMillis()).array(), Base64.NO_WRAP)
        val builder = LivenessFrameBuilder(core.json, RequestSigner(params.sessionKey), timestamp, ErrorTracker(), FrameStatsCollector(timer))
        val sender = SegmentSender(scope, timer, repository, builder, FrameInfo.SKIPPED, params.requiredFragments)
        val face = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 150, 120)) }
        repeat(params.requiredFragments) { sender.enqueueSegment(LivenessSegment(face, Size(30, 40), "OK", false)) }

        withTimeout(10_000) {
            sender.segmentCount.first { it == params.requiredFragments }
            var answer: String? = null
            while (true) {
                when (val result = results.receive()) {
                    is ProofaceResultEvent -> result.session?.answer?.let { answer = it }
                    LivenessCompletedEvent -> break
                    else -> Unit
                }
            }
            assertEquals("GREEN", answer)
        }
        val fragments = applicant.liveness!!.fragments
        assertEquals(3, fragments.size)
        assertEquals("48", fragments[0].first["imageWidth"].toString())
        assertEquals("30", fragments[2].first["width"].toString())
        repository.stopSession()
    }
}

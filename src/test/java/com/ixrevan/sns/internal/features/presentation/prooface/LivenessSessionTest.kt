package com.ixrevan.sns.internal.features.presentation.prooface

import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.media.Image
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.core.domain.facedetector.CompositeFaceDetector
import com.ixrevan.sns.internal.core.domain.facedetector.FaceDetectorConfig
import com.ixrevan.sns.internal.core.presentation.TestScreen
import com.ixrevan.sns.internal.core.presentation.camera.Exposure
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository
import com.ixrevan.sns.internal.features.presentation.prooface.session.CompletedResult
import com.ixrevan.sns.internal.features.presentation.prooface.session.LivenessSessionHandler
import com.ixrevan.sns.internal.features.presentation.prooface.session.SessionDependencies
import com.ixrevan.sns.internal.features.presentation.prooface.utils.FrameAnalyzer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.os.Looper
import android.view.View
import com.ixrevan.sns.R
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import android.widget.TextView
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.sns.SnsServer
import java.nio.ByteBuffer
import java.nio.ByteOrder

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
    fun handlerRunsTheSessionToTheServersAnswer() = runBlocking {
        server.livenessFragments = 1
        server.livenessCalibrationDisabled = true
        val errors = ErrorTracker()
        // No model asset here: detection is unavailable, so the frames go out as not aligned.
        val detector = CompositeFaceDetector(RuntimeEnvironment.getApplication(), FaceDetectorConfig(false, true, 0L), scope)
        detector.initialize()
        val cameraEvents = MutableStateFlow<Any?>(ExposureUpdate(Exposure(0f, -2f, 2f)))
        val dependencies = SessionDependencies(scope, cameraEvents, core.json, errors, FrameAnalyzer(detector, ProofaceComponent(errors)))
        val handler = LivenessSessionHandler(scope, Liveness3dFaceRepository(core.okHttpClient.value, core.settings, core.json), detector, dependencies)

        val session = async { handler.runSession() }
        val camera = scope.launch {
            while (true) {
                handler.faceSession.checkFaceInFrame(RgbaFrame(48, 64), RectF(0f, 0f, 48f, 64f), 1f)
                delay(50)
            }
        }
        val result = withTimeout(15_000) { session.await() }
        camera.cancel()

        assertTrue(result.toString(), result is CompletedResult)
        assertEquals("GREEN", applicant.liveness?.answer)
        val (payload, _) = applicant.liveness!!.fragments[0]
        assertEquals("\"NOT_ALIGNED\"", payload["metadata"]!!.jsonObject["imageName"].toString())
        assertEquals("48", payload["imageWidth"].toString())
    }

    @Test
    fun screenRunsItsSessionToTheApprovedResult() {
        server.livenessFragments = 2
        server.strings["en"] = mapOf("sns_liveness_result_approved_title" to "Liveness check passed", "sns_liveness_action_continue" to "Continue")
        SNSMobileSDK.dependencies = core
        // The SDK's data (applicant, config, strings) as the launch loads it before any screen.
        runBlocking { (core.dynamicRepository.value as DynamicRepository).run { refreshAll(); loadStrings() } }
        val fragment = SNSLiveness3dFaceFragment.newInstance(Document(DocumentType("SELFIE")))
        TestScreen.show(fragment)
        // Frames as CameraX hands them over, with an exposure range to calibrate in.
        val camera = scope.launch {
            while (true) {
                fragment.viewModel.onFrame(RgbaFrame(48, 64), Exposure(0f, -2f, 2f))
                delay(50)
            }
        }
        val deadline = System.currentTimeMillis() + 15_000
        while (fragment.viewModel.viewState.value !is SessionResult && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        camera.cancel()
        shadowOf(Looper.getMainLooper()).idle()

        val state = fragment.viewModel.viewState.value as SessionResult
        assertEquals(`SNSLiveness3dFaceViewModel$Icon`.APPROVED, state.icon)
        assertEquals(2, applicant.liveness!!.fragments.size)
        assertEquals("Liveness check passed", fragment.requireView().findViewById<TextView>(R.id.sns_title).text.toString())
        val button = fragment.requireView().findViewById<TextView>(R.id.sns_primary_button)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals("Continue", button.text.toString())
    }

    /** A camera frame of one colour in RGBA ([closed] once its user closes it). */
    @OptIn(ExperimentalGetImage::class)
    internal class RgbaFrame(private val width: Int, private val height: Int) : ImageProxy {
        private val pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder()).apply {
            repeat(width * height) { put(200.toByte()); put(150.toByte()); put(120.toByte()); put(255.toByte()) }
            rewind()
        }

        var closed = false
        override fun close() { closed = true }
        override fun getCropRect() = Rect(0, 0, width, height)
        override fun setCropRect(rect: Rect?) = Unit
        override fun getFormat() = PixelFormat.RGBA_8888
        override fun getHeight() = height
        override fun getWidth() = width
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            override fun getRowStride() = width * 4
            override fun getPixelStride() = 4
            override fun getBuffer() = pixels
        })
        override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
        override fun getImage(): Image? = null
    }
}

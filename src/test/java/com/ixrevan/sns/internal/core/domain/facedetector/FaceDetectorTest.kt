package com.ixrevan.sns.internal.core.domain.facedetector

import android.graphics.Bitmap
import android.graphics.RectF
import com.ixrevan.sns.internal.ml.core.MlModel
import com.ixrevan.sns.internal.ml.facedetector.FaceDetectorModel
import com.ixrevan.sns.internal.ml.facedetector.models.AnchorOptions
import com.ixrevan.sns.internal.ml.facedetector.models.PriorBox
import com.ixrevan.sns.internal.ml.facedetector.utils.PriorBoxGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer
import kotlin.math.ln

@RunWith(RobolectricTestRunner::class)
class FaceDetectorTest {

    @Test
    fun anchorsCoverTwoGridsAndOverlappingBoxesMergeByScore() {
        val priors = PriorBoxGenerator.generatePriorBoxes(AnchorOptions()).map { it as PriorBox }
        assertEquals(896, priors.size)
        // 16x16 cells with 2 anchors each, then 8x8 cells with 6 each.
        assertEquals(0.03125f, priors[0].centerX, 1e-6f)
        assertEquals(0.03125f, priors[1].centerX, 1e-6f)
        assertEquals(0.0625f, priors[512].centerX, 1e-6f)
        assertEquals(0.9375f, priors[895].centerY, 1e-6f)

        val model = FaceDetectorModel(object : MlModel() {
            override val tag = "test"
            override fun loadModelBuffer(): ByteBuffer = throw UnsupportedOperationException()
        })
        val regressors = Array(896) { FloatArray(16) }
        val scores = Array(896) { floatArrayOf(-5f) }
        // Anchors 0 and 1 share a centre: boxes 0.2 wide, the second 0.01 to the right.
        regressors[0][2] = 25.6f; regressors[0][3] = 25.6f
        regressors[1][0] = 1.28f; regressors[1][2] = 25.6f; regressors[1][3] = 25.6f
        regressors[895][2] = 12.8f; regressors[895][3] = 12.8f
        scores[0][0] = ln(9f)          // 0.9
        scores[1][0] = ln(1.5f)        // 0.6
        scores[895][0] = ln(4f)        // 0.8, far from the others
        scores[2][0] = -2f             // under minConfidence
        val faces = model.decode(regressors, scores)

        assertEquals(2, faces.size)
        val merged = faces[0]
        assertEquals(0.75f, merged.score, 1e-4f)
        assertEquals(0.03125f - 0.1f + 0.004f, merged.boundingBox.left, 1e-4f)
        assertEquals(0.2f, merged.boundingBox.width(), 1e-4f)
        assertEquals(0.8f, faces[1].score, 1e-4f)
        assertEquals(0.9375f, faces[1].boundingBox.centerX(), 1e-4f)
    }

    @Test
    fun withoutTheModelEveryFrameIsNoFace() = runBlocking {
        val detector = CompositeFaceDetector(RuntimeEnvironment.getApplication(), FaceDetectorConfig(false, true, 100L), CoroutineScope(Dispatchers.Default))
        detector.initialize()
        assertNull(detector.currentDetector())
        detector.start()
        val frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        var result: FaceDetectionResult? = null
        DetectFacesLambda(detector, frame, RectF(0f, 0f, 64f, 64f)) { result = it }(this)
        assertTrue(result is FaceDetectionResult.NoFace)
        assertEquals(100L, detector.frameDelay)
    }
}

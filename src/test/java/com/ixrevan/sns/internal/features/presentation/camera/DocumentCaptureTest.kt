package com.ixrevan.sns.internal.features.presentation.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.core.presentation.TestScreen
import com.ixrevan.sns.internal.core.presentation.camera.BitmapFrameCaptured
import com.ixrevan.sns.internal.core.presentation.camera.Exposure
import com.ixrevan.sns.internal.core.presentation.camera.FrameCaptured
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.DocumentMetadata
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.presentation.camera.photo.document.DocCapture
import com.ixrevan.sns.internal.features.presentation.camera.photo.document.DocumentCaptureFactory
import com.ixrevan.sns.internal.features.presentation.camera.photo.document.DocumentCaptureFragment
import com.ixrevan.sns.internal.features.presentation.prooface.LivenessSessionTest
import com.ixrevan.sns.internal.ff.FeatureFlags
import com.ixrevan.sns.internal.ff.model.FeatureFlagResponse
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.sns.SnsServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DocumentCaptureTest {
    private val server = SnsServer().start().apply { addApplicant("token-1", "id-level", listOf("IDENTITY")) }
    private val core = CoreDependencies(RuntimeEnvironment.getApplication(), AppSettingsImpl(server.baseUrl, "token-1"))
        .also { SNSMobileSDK.dependencies = it }
    private var result: Bundle? = null
    private lateinit var activity: FragmentActivity

    @After
    fun tearDown() {
        FeatureFlags.update(emptyMap())
        core.shutdown()
        server.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the capture as the document screens do, for the result under request_photo_picker. */
    private fun open(sides: List<IdentitySide>, mode: DocCapture.PreferredMode? = null, gallery: Boolean = false): DocumentCaptureFragment {
        FeatureFlags.update(mapOf("newDocumentCapture" to FeatureFlagResponse(enabled = true)))
        val fragment = DocumentCaptureFactory.newInstance(false, DocumentType("IDENTITY"), sides, gallery, null, mode, false, "DEU", null, false)
            as DocumentCaptureFragment
        fragment.run { fragment.forResult("request_photo_picker") }
        activity = TestScreen.show(fragment)
        activity.supportFragmentManager.setFragmentResultListener("request_photo_picker", activity) { _, bundle -> result = bundle }
        idle()
        return fragment
    }

    /** A camera frame as CameraX hands it over, a card on a dark table. */
    private fun frame(fragment: DocumentCaptureFragment) {
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
        fragment.lifecycleScope.launch { fragment.onFrame(BitmapFrameCaptured(bitmap, Exposure())) }
        idle()
    }

    private fun shutter(fragment: DocumentCaptureFragment) {
        shadowOf(fragment.requireView().findViewById<View>(R.id.sns_take_photo)).checkedPerformClick()
        idle()
    }

    @Test
    fun frontAndBackAreCapturedAndReturnedUnderTheResultKeys() {
        val fragment = open(listOf(IdentitySide.Front, IdentitySide.Back))
        shutter(fragment)
        frame(fragment)
        assertNull(result)
        // The user turns the card over; the screen waits for it before it takes the next side.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        shutter(fragment)
        frame(fragment)

        val bundle = result!!
        assertTrue(FragmentResults.isSuccess(bundle))
        val files = bundle.getParcelable("DOCUMENT_RESULTS", DocumentMetadata::class.java)!!.files
        assertEquals(listOf(IdentitySide.Front, IdentitySide.Back), files.map { it.side })
        assertTrue(files.all { it.file.length() > 0 && it.docType == DocumentType("IDENTITY") })
        assertEquals(files.last(), bundle.getParcelable("DOCUMENT_RESULT", CapturedFile::class.java))
    }

    @Test
    fun withoutTheDetectorModelAutoCaptureStaysOffAndOnlyTheShutterTakesAFrame() {
        val fragment = open(listOf(IdentitySide.Front), DocCapture.PreferredMode.AUTO)
        fragment.viewModel.setAutoCaptureEnabled(true)
        idle()
        assertFalse(fragment.viewModel.autoCaptureEnabled)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.sns_take_photo).visibility)
        assertEquals(false, fragment.viewModel.uiState.value.switch.visible)
        frame(fragment)
        assertNull(result)
        shutter(fragment)
        frame(fragment)
        assertEquals(IdentitySide.Front, result!!.getParcelable("DOCUMENT_RESULT", CapturedFile::class.java)!!.side)
    }

    @Test
    fun theTitleIsTheStepsAndEveryCameraFrameIsClosed() {
        server.strings["en"] = mapOf("sns_step_IDENTITY_title" to "Identity document")
        val fragment = open(listOf(IdentitySide.Front))
        assertEquals("Identity document", TestScreen.await { fragment.getViewBinding()!!.snsTitle.text.toString().ifEmpty { null } })

        // The camera's frames (keep-only-latest: it hands over the next one once this one is closed).
        val frames = List(2) { LivenessSessionTest.RgbaFrame(64, 48) }
        frames.forEach { fragment.lifecycleScope.launch { fragment.onFrame(FrameCaptured(it, Exposure())) } }
        TestScreen.await { frames.takeIf { it.all(LivenessSessionTest.RgbaFrame::closed) } }
    }

    @Test
    fun theGalleryButtonPicksTheSidesPicture() {
        val fragment = open(listOf(IdentitySide.Front), gallery = true)
        shadowOf(fragment.requireView().findViewById<View>(R.id.sns_gallery)).checkedPerformClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)

        // The system picker hands back a picture of the gallery.
        val bytes = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3)
        val file = File.createTempFile("gallery", ".jpg").apply { writeBytes(bytes) }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        val picked = TestScreen.await { result }.getParcelable("DOCUMENT_RESULT", CapturedFile::class.java)!!
        assertEquals(IdentitySide.Front, picked.side)
        assertNull(picked.original)
        assertTrue(picked.file.readBytes().contentEquals(bytes))
    }
}

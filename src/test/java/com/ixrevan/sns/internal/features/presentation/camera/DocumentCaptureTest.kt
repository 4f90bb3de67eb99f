package com.ixrevan.sns.internal.features.presentation.camera

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.core.presentation.TestScreen
import com.ixrevan.sns.internal.core.presentation.camera.BitmapFrameCaptured
import com.ixrevan.sns.internal.core.presentation.camera.Exposure
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.DocumentMetadata
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.presentation.camera.photo.document.DocCapture
import com.ixrevan.sns.internal.features.presentation.camera.photo.document.DocumentCaptureFactory
import com.ixrevan.sns.internal.features.presentation.camera.photo.document.DocumentCaptureFragment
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DocumentCaptureTest {
    private val server = SnsServer().start().apply { addApplicant("token-1", "id-level", listOf("IDENTITY")) }
    private val core = CoreDependencies(RuntimeEnvironment.getApplication(), AppSettingsImpl(server.baseUrl, "token-1"))
        .also { SNSMobileSDK.dependencies = it }
    private var result: Bundle? = null

    @After
    fun tearDown() {
        FeatureFlags.update(emptyMap())
        core.shutdown()
        server.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the capture as the document screens do, for the result under request_photo_picker. */
    private fun open(sides: List<IdentitySide>, mode: DocCapture.PreferredMode? = null): DocumentCaptureFragment {
        FeatureFlags.update(mapOf("newDocumentCapture" to FeatureFlagResponse(enabled = true)))
        val fragment = DocumentCaptureFactory.newInstance(false, DocumentType("IDENTITY"), sides, false, null, mode, false, "DEU", null, false)
            as DocumentCaptureFragment
        fragment.run { fragment.forResult("request_photo_picker") }
        val activity = TestScreen.show(fragment)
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
        fragment.requireView().findViewById<View>(R.id.sns_take_photo).performClick()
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
}

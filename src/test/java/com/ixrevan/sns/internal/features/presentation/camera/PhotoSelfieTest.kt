package com.ixrevan.sns.internal.features.presentation.camera

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.core.presentation.camera.BitmapFrameCaptured
import com.ixrevan.sns.internal.core.presentation.camera.Exposure
import com.ixrevan.sns.internal.features.presentation.camera.photo.selfie.SelfieDocumentPickerFragment
import com.ixrevan.sns.internal.features.presentation.camera.photo.selfie.SelfieFragment
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.sns.SnsServer

/** A SELFIE step that asks for a photo, from the launch to the upload on the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class PhotoSelfieTest {
    private val server = SnsServer().start()

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        server.close()
    }

    @Test
    fun selfieIsTakenPreviewedAndSentAndTheStepMovesOn() {
        val applicant = server.addApplicant("token-p", "selfie", listOf("SELFIE"))
        val session = Session.launch(server, "token-p")

        // The step's instructions may come first; the selfie screen, with its camera, follows them.
        val screen = session.await {
            session.screen as? SelfieFragment ?: null.also { session.click(R.id.sns_primary_button) }
        }!!
        val camera = session.await { screen.childFragmentManager.findFragmentById(R.id.sns_container) as? SelfieDocumentPickerFragment }!!

        // The shutter, then the camera's next frame as CameraX hands it over.
        session.click(R.id.sns_take_photo)
        val frame = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.LTGRAY) }
        camera.lifecycleScope.launch { camera.cameraHost.onFrame(BitmapFrameCaptured(frame, Exposure())) }
        session.await { screen.view?.findViewById<View>(R.id.sns_image)?.takeIf { it.visibility == View.VISIBLE } }!!
        assertEquals("Confirm", session.text(R.id.sns_primary_button))
        session.click(R.id.sns_primary_button)

        assertEquals(1, session.await { applicant.position.takeIf { it == 1 } })
        val upload = applicant.uploads.single()
        assertEquals("SELFIE", upload.idDocSetType)
        // A JPEG.
        assertTrue(upload.bytes[0] == 0xFF.toByte() && upload.bytes[1] == 0xD8.toByte())
    }
}

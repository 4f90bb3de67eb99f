package com.ixrevan.sns.internal.features.presentation.preview.selfie

import android.Manifest
import android.view.View
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.sns.SnsServer
import java.io.File

/** A SELFIE step that asks for a video, from the launch to the upload on the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class VideoSelfieTest {
    private val server = SnsServer().start()

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        server.close()
    }

    @Test
    fun recordedSelfieIsSentAndTheStepMovesOn() {
        server.selfieVideoRequired = "enabled"
        val applicant = server.addApplicant("token-s", "selfie", listOf("SELFIE")).apply { data["country"] = JsonPrimitive("DEU") }
        val session = Session.launch(server, "token-s")

        val screen = session.await { session.screen as? SelfiePreviewFragment }!!
        assertEquals("I confirm that I am opening this account", session.text(R.id.sns_subtitle))
        assertEquals("Record", session.text(R.id.sns_primary_button))
        // The system asks for the camera and the microphone.
        val request = session.await { shadowOf(session.activity).lastRequestedPermission }!!
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())

        // The camera hands over what it recorded.
        val video = File.createTempFile("selfie", ".mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        screen.viewModel.intent(VideoRecorded(video))
        assertEquals("Send", session.await { session.text(R.id.sns_primary_button)?.takeIf { it == "Send" } })
        shadowOf(screen.requireView().findViewById<View>(R.id.sns_primary_button)).checkedPerformClick()

        assertEquals(1, session.await { applicant.position.takeIf { it == 1 } })
        val upload = applicant.uploads.single()
        assertEquals("SELFIE", upload.idDocSetType)
        // The step's type is the id doc type, the applicant's country its country.
        assertEquals("SELFIE", upload.metadata["idDocType"]?.jsonPrimitive?.content)
        assertEquals("DEU", upload.metadata["country"]?.jsonPrimitive?.content)
        assertTrue(upload.bytes.contentEquals(video.readBytes()))
    }
}

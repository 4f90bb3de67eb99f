package com.ixrevan.sns.internal.features.presentation.preview.photo.common

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.features.presentation.common.OpenGalleryFunction
import com.ixrevan.sns.internal.features.presentation.preview.simplepreview.SimplePreviewFragment
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import standin.sns.SnsServer

/** A SELFIE step that must be a photo: the generic photo document, from the launch to the upload. */
@RunWith(RobolectricTestRunner::class)
class DocumentPhotoTest {
    private val server = SnsServer().start().apply { selfieVideoRequired = "photoRequired" }

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        server.close()
    }

    @Test
    fun galleryPhotoIsConfirmedUploadedAndTheStepMovesOn() {
        val applicant = server.addApplicant("token-d", "selfie-photo", listOf("SELFIE")).apply { idDocTypes["SELFIE"] = listOf("SELFIE") }
        val session = Session.launch(server, "token-d")
        // The step's instructions may come first.
        val screen = session.await {
            (session.screen as? DocumentPhotoFragment)?.takeIf { it.isResumed } ?: null.also {
                if (session.screen !is DocumentPhotoFragment) session.click(R.id.sns_primary_button)
            }
        }!!

        val file = File(RuntimeEnvironment.getApplication().filesDir, "selfie.jpg")
        file.outputStream().use { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        OpenGalleryFunction(screen).invoke()
        val request = shadowOf(session.activity).nextStartedActivityForResult
        shadowOf(session.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val preview = session.await { (session.screen as? SimplePreviewFragment)?.takeIf { it.view?.findViewById<ImageView>(R.id.sns_image_view)?.drawable != null } }!!
        preview.requireView().findViewById<TextView>(R.id.sns_primary_button).performClick()

        assertEquals(1, session.await { applicant.position.takeIf { it == 1 } })
        val upload = applicant.uploads.single()
        assertEquals("SELFIE", upload.idDocSetType)
        assertEquals("SELFIE", upload.metadata.getValue("idDocType").jsonPrimitive.content)
    }
}

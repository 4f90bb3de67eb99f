package com.ixrevan.sns.internal.features.presentation.preview.photo.common

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.allViews
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.features.presentation.common.OpenGalleryFunction
import com.ixrevan.sns.internal.features.presentation.preview.simplepreview.SimplePreviewFragment
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    private val applicant = server.addApplicant("token-d", "selfie-photo", listOf("SELFIE")).apply { idDocTypes["SELFIE"] = listOf("SELFIE") }

    /** The launch, to the photo document. */
    private fun launch(): Pair<Session, DocumentPhotoFragment> {
        val session = Session.launch(server, "token-d")
        return session to session.await { (session.screen as? DocumentPhotoFragment)?.takeIf { it.isResumed } }!!
    }

    /** [bytes] as a file from the source menu that the screen's button opens (its gallery entry), confirmed in the preview. */
    private fun Session.pickFromGallery(name: String, bytes: ByteArray) {
        val file = File(RuntimeEnvironment.getApplication().filesDir, name).apply { writeBytes(bytes) }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val shown = app.latestPopupWindow
        shadowOf(await { (screen as? DocumentPhotoFragment)?.takeIf { it.isResumed }?.view?.findViewById<View>(R.id.sns_primary_button) }!!).checkedPerformClick()
        val menu = await { app.latestPopupWindow?.takeIf { it !== shown && it.isShowing } }!!.contentView.allViews.filterIsInstance<AbsListView>().first()
        menu.performItemClick(null, 1, menu.adapter.getItemId(1))
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val confirm = await { (screen as? SimplePreviewFragment)?.view?.findViewById<TextView>(R.id.sns_primary_button)?.takeIf { it.text.isNotEmpty() } }!!
        shadowOf(confirm).checkedPerformClick()
    }

    @Test
    fun aRefusedUploadShowsItsErrorAndASecondFileIsPickedAndSent() {
        val (session, screen) = launch()
        // An empty file, which the server refuses: the error shows in the screen's sheet.
        session.pickFromGallery("empty.jpg", ByteArray(0))
        val message = session.await { screen.view?.findViewById<TextView>(R.id.sns_warning_message)?.takeIf { it.isShown } }!!
        assertTrue(message.text.toString(), "400" in message.text)
        val dismiss = screen.requireView().findViewById<TextView>(R.id.sns_warning_primary_button)
        assertEquals("Dismiss", dismiss.text.toString())
        shadowOf(dismiss).checkedPerformClick()
        assertTrue(applicant.uploads.isEmpty())

        // The button offers the sources again; the photo picked now is sent and the step moves on.
        val photo = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        session.pickFromGallery("photo.jpg", photo)
        assertEquals(1, session.await { applicant.position.takeIf { it == 1 } })
        assertTrue(applicant.uploads.single().bytes.contentEquals(photo))
    }

    @Test
    fun galleryPhotoIsConfirmedUploadedAndTheStepMovesOn() {
        val (session, screen) = launch()

        val file = File(RuntimeEnvironment.getApplication().filesDir, "selfie.jpg")
        file.outputStream().use { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        OpenGalleryFunction(screen).invoke()
        val request = shadowOf(session.activity).nextStartedActivityForResult
        shadowOf(session.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val preview = session.await { (session.screen as? SimplePreviewFragment)?.takeIf { it.view?.findViewById<ImageView>(R.id.sns_image_view)?.drawable != null } }!!
        shadowOf(preview.requireView().findViewById<TextView>(R.id.sns_primary_button)).checkedPerformClick()

        assertEquals(1, session.await { applicant.position.takeIf { it == 1 } })
        val upload = applicant.uploads.single()
        assertEquals("SELFIE", upload.idDocSetType)
        assertEquals("SELFIE", upload.metadata.getValue("idDocType").jsonPrimitive.content)
    }
}

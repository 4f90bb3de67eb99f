package com.ixrevan.sns.internal.features.presentation.paymentmethod

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.features.presentation.common.OpenGalleryFunction
import com.ixrevan.sns.internal.features.presentation.intro.IntroFragment
import com.ixrevan.sns.internal.features.presentation.main.StatusFragment
import com.ixrevan.sns.internal.features.presentation.paymentmethod.upload.BankCardUploadFragment
import com.ixrevan.sns.internal.features.presentation.preview.simplepreview.SimplePreviewFragment
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.sns.SnsServer
import java.io.File

/** The payment method step from the launch: the bank card's instructions, its photos, the upload and its info. */
@RunWith(RobolectricTestRunner::class)
class BankCardUploadTest {
    private val server = SnsServer().start()

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        server.close()
    }

    private fun launch(photosAmount: String): Pair<SnsServer.Applicant, Session> {
        server.paymentMethods = Json.parseToJsonElement(
            """{"paymentMethods":{"bankCard":{"enabled":true,"photosAmount":"$photosAmount"}}}"""
        ).jsonObject
        val applicant = server.addApplicant("token-1", "payment-level", listOf("PAYMENT_METHODS"))
        return applicant to Session.launch(server, "token-1")
    }

    /** The bank card (the only method) opens its instructions at once; they lead to the upload screen. */
    private fun Session.openUpload(): BankCardUploadFragment {
        val intro = awaitScreen() as IntroFragment
        assertEquals("bankCard", intro.requireArguments().getString("sns_param_scene"))
        click(R.id.sns_primary_button)
        return awaitScreen() as BankCardUploadFragment
    }

    /** A card photo from the gallery (the system's picker answers), confirmed in the preview. */
    private fun Session.pickCard(fragment: BankCardUploadFragment, name: String) {
        val file = File(RuntimeEnvironment.getApplication().filesDir, name)
        file.outputStream().use { Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        OpenGalleryFunction(fragment).invoke()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val preview = await { (screen as? SimplePreviewFragment)?.takeIf { it.view?.findViewById<android.widget.ImageView>(R.id.sns_image_view)?.drawable != null } }!!
        preview.requireView().findViewById<TextView>(R.id.sns_primary_button).performClick()
        await { (screen as? BankCardUploadFragment)?.takeIf { it.isResumed } }!!
    }

    /** The texts shown in the file slot [id] (its label once it holds a photo). */
    private fun Session.slotTexts(id: Int): List<String> {
        fun View.texts(): List<String> = when (this) {
            is TextView -> listOf(text.toString())
            is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
            else -> emptyList()
        }
        return screen?.view?.findViewById<View>(id)?.texts().orEmpty()
    }

    @Test
    fun aCardPhotoIsUploadedWithItsPaymentSourceAndTheStepCompletes() {
        val (applicant, session) = launch("ONE")
        val fragment = session.openUpload()
        assertEquals("Upload a photo of the front of your card.", session.text(R.id.sns_subtitle))
        assertTrue("Add a photo" in session.slotTexts(R.id.sns_file1))
        session.pickCard(fragment, "card.jpg")

        assertNotNull(session.await { session.slotTexts(R.id.sns_file1).takeIf { "Card photo" in it } })
        session.click(R.id.sns_primary_button)
        assertTrue(session.await { session.screen as? StatusFragment } != null)
        val upload = applicant.uploads.single()
        assertEquals("PAYMENT_METHODS", upload.idDocSetType)
        assertEquals("PAYMENT_SOURCE", upload.metadata.getValue("idDocType").jsonPrimitive.content)
        assertNotNull(applicant.paymentSourceInfo)
        assertEquals(1, applicant.position)
    }
}

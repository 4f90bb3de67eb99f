package com.ixrevan.sns.internal.features.presentation.paymentmethod

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.AbsListView
import android.widget.TextView
import androidx.core.view.allViews
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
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
    private fun Session.openUpload() {
        val intro = awaitScreen() as IntroFragment
        assertEquals("bankCard", intro.requireArguments().getString("sns_param_scene"))
        click(R.id.sns_primary_button)
        assertTrue(awaitScreen() is BankCardUploadFragment)
    }

    /**
     * A card photo from the source menu that the button opens: its gallery entry (the system's
     * picker answers), then the photo confirmed in the preview; [empty]: an empty file.
     */
    private fun Session.pickCard(name: String, empty: Boolean = false) {
        val file = File(RuntimeEnvironment.getApplication().filesDir, name)
        file.outputStream().use { if (!empty) Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val shown = app.latestPopupWindow
        click(R.id.sns_primary_button)
        val menu = await { app.latestPopupWindow?.takeIf { it !== shown && it.isShowing } }!!.contentView.list()!!
        menu.performItemClick(null, 1, menu.adapter.getItemId(1))
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val preview = await { (screen as? SimplePreviewFragment)?.takeIf { it.view?.findViewById<TextView>(R.id.sns_primary_button)?.text.isNullOrEmpty() == false } }!!
        shadowOf(preview.requireView().findViewById<TextView>(R.id.sns_primary_button)).checkedPerformClick()
        await { (screen as? BankCardUploadFragment)?.takeIf { it.isResumed } }!!
    }

    private fun View.list(): AbsListView? = allViews.filterIsInstance<AbsListView>().firstOrNull()

    /** The texts shown in the file slot [id] (its label once it holds a photo). */
    private fun Session.slotTexts(id: Int): List<String> =
        screen?.view?.findViewById<View>(id)?.allViews?.filterIsInstance<TextView>()?.map { it.text.toString() }?.toList().orEmpty()

    @Test
    fun twoCardPhotosAreUploadedWithTheirPaymentSourceAndTheStepCompletes() {
        val (applicant, session) = launch("TWO")
        session.openUpload()
        assertEquals("Upload photos of both sides of your card.", session.text(R.id.sns_subtitle))
        assertTrue("Add a photo" in session.slotTexts(R.id.sns_file1))

        // Two photos are asked for: after the first, the button offers the sources again.
        session.pickCard("front.jpg")
        assertNotNull(session.await { session.slotTexts(R.id.sns_file1).takeIf { "Card photo" in it } })
        assertTrue("Add a photo" in session.slotTexts(R.id.sns_file2))
        session.pickCard("back.jpg")
        assertNotNull(session.await { session.slotTexts(R.id.sns_file2).takeIf { "Card photo" in it } })
        assertTrue(applicant.uploads.isEmpty())

        session.click(R.id.sns_primary_button)
        assertTrue(session.await { session.screen as? StatusFragment } != null)
        assertEquals(listOf("FRONT_SIDE", "BACK_SIDE"), applicant.uploads.map { it.metadata.getValue("idDocSubType").jsonPrimitive.content })
        applicant.uploads.forEach {
            assertEquals("PAYMENT_METHODS", it.idDocSetType)
            assertEquals("PAYMENT_SOURCE", it.metadata.getValue("idDocType").jsonPrimitive.content)
        }
        assertNotNull(applicant.paymentSourceInfo)
        assertEquals(1, applicant.position)
    }

    @Test
    fun aRefusedPhotoGoesAndAnotherIsPickedAndSent() {
        val (applicant, session) = launch("ONE")
        session.openUpload()
        // An empty file, which the server refuses (400): its error's sheet lies over Continue, and a tap on its Dismiss hides it.
        session.pickCard("empty.jpg", empty = true)
        session.click(R.id.sns_primary_button)
        session.tapAt(session.await { session.screen?.view?.findViewById<View>(R.id.sns_warning_primary_button)?.takeIf { it.isShown } }!!)
        assertTrue(session.screen?.view?.findViewById<View>(R.id.sns_bank_card_bottom_sheet)?.isShown == false)

        // The refused photo is gone: the button offers the sources again, and the photo picked now is sent.
        session.pickCard("card.jpg")
        session.click(R.id.sns_primary_button)
        assertTrue(session.await { session.screen as? StatusFragment } != null)
        assertEquals(1, applicant.uploads.size)
        assertEquals(1, applicant.position)
    }
}

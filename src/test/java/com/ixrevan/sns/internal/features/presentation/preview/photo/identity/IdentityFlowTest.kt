package com.ixrevan.sns.internal.features.presentation.preview.photo.identity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.exifinterface.media.ExifInterface
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.presentation.camera.photo.DocumentSelectorFragment
import com.ixrevan.sns.internal.features.presentation.common.OpenGalleryFunction
import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import com.ixrevan.sns.internal.features.presentation.country.picker.CountryPickerDialog
import com.ixrevan.sns.internal.core.presentation.nfc.NfcReadTest
import com.ixrevan.sns.internal.features.presentation.main.StatusFragment
import com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd.MrtdReadFragment
import com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd.MrtdReadTest
import com.ixrevan.sns.internal.features.presentation.preview.simplepreview.SimplePreviewFragment
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter
import standin.sns.SnsServer
import java.io.ByteArrayInputStream
import java.io.File

/** The identity step from the launch: selector, gallery pick (SAF), preview, upload. */
@RunWith(RobolectricTestRunner::class)
class IdentityFlowTest {
    private val server = SnsServer().start().apply {
        countries["DEU"] = "Germany"
        config = Json.parseToJsonElement(
            """{"countryDocuments":{"DEU":{"PASSPORT":{}}},"settings":{"countries":{"DEU":"Germany"}}}"""
        ).jsonObject
    }
    private val applicant = server.addApplicant("token-1", "id-level", listOf("IDENTITY")).apply {
        idDocTypes["IDENTITY"] = listOf("PASSPORT")
    }

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        server.close()
    }

    private fun image(name: String, bytes: ByteArray? = null): Uri {
        val file = File(RuntimeEnvironment.getApplication().filesDir, name)
        if (bytes != null) file.writeBytes(bytes) else file.outputStream().use {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        return Uri.fromFile(file)
    }

    /** Launches, picks Germany's passport in the selector and comes back to the identity screen. */
    private fun selectPassport(): Pair<Session, IdentityPreviewFragment> {
        val session = Session.launch(server, "token-1")
        val selector = session.await { session.screen as? DocumentSelectorFragment }!!
        shadowOf(session.await { selector.view?.findViewById<TextView>(R.id.sns_country) }!!).checkedPerformClick()
        session.await { selector.childFragmentManager.fragments.filterIsInstance<CountryPickerDialog>().firstOrNull() }!!
            .dismissListener!!.onItemSelected(CountryItem("DEU", "Germany"))
        session.await { selector.view?.findViewById<TextView>(R.id.sns_country)?.takeIf { it.text == "Germany" } }!!
        shadowOf(session.await { selector.view?.findViewById<LinearLayout>(R.id.sns_list)?.getChildAt(0) }!!).checkedPerformClick()
        shadowOf(session.await { selector.view?.findViewById<TextView>(R.id.sns_primary_button)?.takeIf { it.isEnabled } }!!).checkedPerformClick()
        return session to (session.await { (session.screen as? IdentityPreviewFragment)?.takeIf { it.isResumed } } ?: error("screen ${session.screen} ${session.screen?.lifecycle?.currentState} ${session.activity.supportFragmentManager.fragments}"))
    }

    /** The gallery entry of the source menu: the system's document picker answers with [uri]. */
    private fun Session.pickFromGallery(fragment: IdentityPreviewFragment, uri: Uri): SimplePreviewFragment {
        OpenGalleryFunction(fragment).invoke()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        return awaitPreview()
    }

    /** The preview once it shows its image (its buttons answer from then on). */
    private fun Session.awaitPreview(): SimplePreviewFragment =
        await { (screen as? SimplePreviewFragment)?.takeIf { it.view?.findViewById<android.widget.ImageView>(R.id.sns_image_view)?.drawable != null } }!!

    @Test
    fun galleryImageIsConfirmedUploadedAndTheStepCompletes() {
        val (session, fragment) = selectPassport()
        val preview = session.pickFromGallery(fragment, image("front.jpg"))
        shadowOf(preview.requireView().findViewById<TextView>(R.id.sns_primary_button)).checkedPerformClick()

        assertTrue(session.await { session.screen as? StatusFragment } != null)
        val upload = applicant.uploads.single()
        assertEquals("IDENTITY", upload.idDocSetType)
        assertEquals("PASSPORT", upload.metadata.getValue("idDocType").jsonPrimitive.content)
        assertEquals("DEU", upload.metadata.getValue("country").jsonPrimitive.content)
        assertEquals("FRONT_SIDE", upload.metadata.getValue("idDocSubType").jsonPrimitive.content)
        assertEquals(1, applicant.position)
    }

    @Test
    fun retakeOpensTheGalleryAgainAndARotatedPhotoIsUploadedTurned() {
        val (session, fragment) = selectPassport()
        val first = session.pickFromGallery(fragment, image("first.jpg"))
        // A gallery file is not turned here: rotation is offered for photos only.
        assertEquals(false, first.requireView().findViewById<android.view.View>(R.id.sns_toolbar_option).isShown)
        shadowOf(first.requireView().findViewById<TextView>(R.id.sns_secondary_button)).checkedPerformClick()

        // Retaken: the gallery opens again; this time the camera answers, as the capture screen posts it.
        session.await { (session.screen as? IdentityPreviewFragment)?.takeIf { it.isResumed } }!!
        val request = session.await { shadowOf(session.activity).nextStartedActivityForResult }!!
        shadowOf(session.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        val photo = File(image("photo.jpg").path!!)
        session.activity.supportFragmentManager.setFragmentResult(
            "request_photo_picker",
            bundleOf("DOCUMENT_RESULT" to CapturedFile(photo, photo, IdentitySide.Front), FragmentResults.KEY_RESULT_CODE to FragmentResults.COMPLETED),
        )
        val preview = session.awaitPreview()
        shadowOf(preview.requireView().findViewById<android.view.View>(R.id.sns_toolbar_option)).checkedPerformClick()
        shadowOf(preview.requireView().findViewById<TextView>(R.id.sns_primary_button)).checkedPerformClick()

        assertTrue(session.await { session.screen as? StatusFragment } != null)
        val upload = applicant.uploads.single()
        assertTrue(upload.fileName.startsWith("photo"))
        assertTrue(ExifInterface(ByteArrayInputStream(upload.bytes)).rotationDegrees != 0)
    }

    @Test
    @Config(shadows = [NfcReadTest.FakeChip::class])
    fun uploadWithAnMrtdSeedOpensTheChipReadThenTheStepCompletes() {
        // The server knows the passport's MRZ: its upload is answered with the chip's access seed.
        applicant.mrz["PASSPORT"] = NfcReadTest.FakeChip.MRZ
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        MrtdReadTest.adapter(RuntimeEnvironment.getApplication()).setEnabled(true)
        val (session, fragment) = selectPassport()
        shadowOf(session.pickFromGallery(fragment, image("front.jpg")).requireView().findViewById<TextView>(R.id.sns_primary_button)).checkedPerformClick()

        session.await { (session.screen as? MrtdReadFragment)?.view?.findViewById<TextView>(R.id.sns_primary_button)?.takeIf { it.text == "Start scanning" } }!!
        assertEquals(0, applicant.position)
        session.click(R.id.sns_primary_button)
        MrtdReadTest.tap(session)
        // 3 s after the read the chip read finishes and the step moves on.
        assertTrue(session.await { session.screen as? StatusFragment } != null)
        assertEquals(NfcReadTest.FakeChip.MRZ, applicant.chipReads[applicant.uploads.single().id.toString()])
        assertEquals(1, applicant.position)
    }

    @Test
    fun uploadWithAnMrtdSeedWithoutNfcReportsItAndTheStepCompletes() {
        applicant.mrz["PASSPORT"] = NfcReadTest.FakeChip.MRZ
        ShadowNfcAdapter.setNfcHardwareExists(false)
        val (session, fragment) = selectPassport()
        shadowOf(session.pickFromGallery(fragment, image("front.jpg")).requireView().findViewById<TextView>(R.id.sns_primary_button)).checkedPerformClick()

        assertTrue(session.await { session.screen as? StatusFragment } != null)
        assertEquals(listOf("mrtdHardwareUnavailable"), applicant.nfcErrors)
        assertTrue(applicant.chipReads.isEmpty())
    }

    @Test
    fun refusedUploadShowsItsWarningAndTheStepStays() {
        val (session, fragment) = selectPassport()
        val preview = session.pickFromGallery(fragment, image("empty.jpg", ByteArray(0)))
        shadowOf(preview.requireView().findViewById<TextView>(R.id.sns_primary_button)).checkedPerformClick()

        val message = session.await {
            (session.screen as? IdentityPreviewFragment)?.view?.findViewById<TextView>(R.id.sns_warning_message)?.text?.toString()
        }!!
        assertTrue(message.isNotEmpty())
        assertTrue(applicant.uploads.isEmpty())
        assertEquals(0, applicant.position)
    }
}

package com.ixrevan.sns.internal.features.presentation.poa

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.features.presentation.common.BasePhotoDocumentFragment
import com.ixrevan.sns.internal.features.presentation.common.OpenGalleryFunction
import com.ixrevan.sns.internal.features.presentation.imageviewer.ImageViewerFragment
import com.ixrevan.sns.internal.features.presentation.main.StatusFragment
import com.ixrevan.sns.internal.features.presentation.preview.photo.poa.ProofOfAddressFragment
import com.ixrevan.sns.internal.features.presentation.preview.simplepreview.SimplePreviewFragment
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import standin.sns.SnsServer
import java.io.File

/** The proof-of-address step from the launch: its examples, two pages from the gallery, the upload; the older screen under the oldPoa flag. */
@RunWith(RobolectricTestRunner::class)
class PoaFlowTest {
    private val server = SnsServer().start().apply {
        poaStepSettings["poa-1"] = Json.parseToJsonElement(
            """{"item":{"acceptMultiplePages":true,"documentTypes":[{"type":"UTILITY_BILL","validMonths":3}]}}"""
        ).jsonObject
    }
    private val applicant = server.addApplicant("token-1", "poa-level", listOf("PROOF_OF_RESIDENCE")).apply {
        stepTokens["PROOF_OF_RESIDENCE"] = "poa-1"
    }

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        SNSMobileSDK.tokenExpirationHandler = null
        server.close()
    }

    private fun Session.view(id: Int): View? = screen?.view?.findViewById(id)

    /** Picks [name] ([width] pixels wide; 0: an empty file) in the system's document picker and confirms it in the preview. */
    private fun Session.pickPage(fragment: BasePhotoDocumentFragment<*, *, *>, name: String, width: Int = 40): File {
        val file = File(RuntimeEnvironment.getApplication().filesDir, name)
        file.outputStream().use { if (width > 0) Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        OpenGalleryFunction(fragment).invoke()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val preview = await { (screen as? SimplePreviewFragment)?.takeIf { it.view?.findViewById<TextView>(R.id.sns_primary_button)?.text.isNullOrEmpty() == false } }!!
        shadowOf(preview.requireView().findViewById<TextView>(R.id.sns_primary_button)).checkedPerformClick()
        return file
    }

    @Test
    fun ofTwoPagesTheOneKeptIsUploadedAndTheStepCompletes() {
        val session = Session.launch(server, "token-1")
        val fragment = session.awaitScreen() as PoaFragment
        assertEquals("Proof of address", session.text(R.id.sns_title))
        val examples = session.await { fragment.view?.findViewById<LinearLayout>(R.id.sns_examples_layout)?.takeIf { it.childCount > 0 } }!!
        assertEquals("* Utility bill (not older than 3 months)", (examples.getChildAt(0) as TextView).text.toString())

        // The examples sheet: its title and the utility bill, then its title and the two refused kinds.
        session.click(R.id.sns_example_more)
        val sheet = session.await { fragment.view?.findViewById<LinearLayout>(R.id.sns_poa_examples_scroller_content)?.takeIf { it.childCount > 0 } }!!
        assertEquals(1 + 1 + 1 + 2, sheet.childCount)
        shadowOf(sheet.rootView.findViewById<TextView>(R.id.sns_poa_examples_button)).checkedPerformClick()

        session.pickPage(fragment, "page1.jpg")
        // The step takes several pages: a second, optional slot appears.
        session.await { session.view(R.id.sns_file2)?.takeIf { it.visibility == View.VISIBLE } }!!
        val page2 = session.pickPage(fragment, "page2.jpg", width = 60)
        // The first page's bin: the second page takes its place.
        val bin = session.await { (session.view(R.id.sns_file1) as? ViewGroup)?.children?.firstOrNull { it is ImageButton && it.isShown } }!!
        shadowOf(bin).checkedPerformClick()
        session.await { session.view(R.id.sns_file1)?.takeIf { fragment.isResumed && (it as ViewGroup).children.none { b -> b is ImageButton && b.isShown } } }
        session.click(R.id.sns_primary_button)

        assertTrue(session.await { session.screen as? StatusFragment } != null)
        val upload = applicant.uploads.single()
        assertEquals("PROOF_OF_RESIDENCE", upload.idDocSetType)
        assertTrue(upload.bytes.contentEquals(page2.readBytes()))
        assertEquals(1, applicant.position)
    }

    @Test
    fun aRefusedPageGoesAndAnotherIsPickedAndSent() {
        val session = Session.launch(server, "token-1")
        val fragment = session.awaitScreen() as PoaFragment
        // An empty file, which the server refuses (400): its error's sheet lies over Continue, and a tap on its Dismiss hides it.
        session.pickPage(fragment, "empty.jpg", width = 0)
        session.await { session.view(R.id.sns_file2)?.takeIf { fragment.isResumed && it.visibility == View.VISIBLE } }!!
        session.click(R.id.sns_primary_button)
        session.tapAt(session.await { session.view(R.id.sns_warning_primary_button)?.takeIf { it.isShown } }!!)
        assertTrue(session.view(R.id.sns_poa_bottom_sheet)?.isShown == false)

        // The refused page is gone: the page picked now is the one sent, and the step moves on.
        val page = session.pickPage(fragment, "page.jpg")
        session.await { session.view(R.id.sns_file2)?.takeIf { fragment.isResumed && it.visibility == View.VISIBLE } }!!
        session.click(R.id.sns_primary_button)
        assertTrue(session.await { session.screen as? StatusFragment } != null)
        assertTrue(applicant.uploads.single().bytes.contentEquals(page.readBytes()))
    }

    @Test
    fun aRefusedTokenOnTheUploadAsksTheTokenHandler() {
        val asked = mutableListOf<String>()
        SNSMobileSDK.tokenExpirationHandler = com.ixrevan.sns.core.data.listener.TokenExpirationHandler { "token-2".also { asked += it } }
        val session = Session.launch(server, "token-1")
        val fragment = session.awaitScreen() as PoaFragment
        session.pickPage(fragment, "page.jpg")
        session.await { session.view(R.id.sns_file2)?.takeIf { fragment.isResumed && it.visibility == View.VISIBLE } }!!

        // The server now knows the applicant by another token only: the upload is refused (401).
        synchronized(server) { server.applicants["token-2"] = server.applicants.remove("token-1")!! }
        shadowOf(session.view(R.id.sns_primary_button)!!).checkedPerformClick()
        assertEquals(listOf("token-2"), session.await { asked.takeIf { it.isNotEmpty() } })
        assertEquals("token-2", session.await { SNSMobileSDK.dependencies?.settings?.token?.takeIf { it == "token-2" } })
        assertTrue(applicant.uploads.isEmpty())
    }

    @Test
    fun aFilledPageOpensInTheImageViewerAndCloseGoesBack() {
        val session = Session.launch(server, "token-1")
        val fragment = session.awaitScreen() as PoaFragment
        session.pickPage(fragment, "page.jpg", width = 60)
        session.await { session.view(R.id.sns_file2)?.takeIf { it.visibility == View.VISIBLE } }!!
        session.click(R.id.sns_file1)

        val image = session.await {
            (session.screen as? ImageViewerFragment)?.view?.findViewById<android.widget.ImageView>(R.id.sns_image_view)?.drawable as? BitmapDrawable
        }!!
        assertEquals(60 to 20, image.bitmap.width to image.bitmap.height)
        session.click(R.id.sns_toolbar_close)
        assertTrue(session.await { (session.screen as? PoaFragment)?.takeIf { it.isResumed } } != null)
    }

    /** Robolectric's own image decoding (native graphics), which can't read an empty file, as a device's can't. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPageTheViewerCannotShowIsLoggedAndCloseGoesBack() {
        val session = Session.launch(server, "token-1")
        val fragment = session.awaitScreen() as PoaFragment
        session.pickPage(fragment, "empty.jpg", width = 0)
        session.await { session.view(R.id.sns_file2)?.takeIf { fragment.isResumed && it.visibility == View.VISIBLE } }!!
        session.click(R.id.sns_file1)

        // The failure is logged; the viewer stays, and its close goes back.
        session.await { ShadowLog.getLogs().firstOrNull { "Can't decode" in it.msg } }!!
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(session.screen is ImageViewerFragment)
        session.click(R.id.sns_toolbar_close)
        assertTrue(session.await { (session.screen as? PoaFragment)?.takeIf { it.isResumed } } != null)
    }

    @Test
    fun withTheOldPoaFlagTheOlderScreenOffersTheSourcesAtOnceAndUploads() {
        server.featureFlags["oldPoa"] = null
        server.poaStepSettings["poa-1"] = Json.parseToJsonElement("""{"item":{"autoProceed":true}}""").jsonObject
        val session = Session.launch(server, "token-1")
        val fragment = session.await { (session.screen as? ProofOfAddressFragment)?.takeIf { it.isResumed } }!!
        // autoProceed: the camera and the gallery are offered without a tap.
        assertTrue(session.await { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing } } != null)

        session.pickPage(fragment, "bill.jpg")

        assertTrue(session.await { session.screen as? StatusFragment } != null)
        assertEquals("PROOF_OF_RESIDENCE", applicant.uploads.single().idDocSetType)
        assertEquals(1, applicant.position)
    }
}

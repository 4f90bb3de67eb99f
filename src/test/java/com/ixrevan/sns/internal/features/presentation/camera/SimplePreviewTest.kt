package com.ixrevan.sns.internal.features.presentation.camera

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.TextView
import com.ixrevan.sns.R
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.core.presentation.TestScreen
import com.ixrevan.sns.internal.core.presentation.TestScreen.Companion.await
import com.ixrevan.sns.internal.features.domain.documents.DocumentFileInfo
import com.ixrevan.sns.internal.features.domain.documents.DocumentRetaken
import com.ixrevan.sns.internal.features.domain.documents.DocumentRotated
import com.ixrevan.sns.internal.features.domain.documents.DocumentSource
import com.ixrevan.sns.internal.features.presentation.preview.simplepreview.SimplePreviewFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.sns.SnsServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SimplePreviewTest {
    private val server = SnsServer().start().apply {
        addApplicant("token-1", "id-level", listOf("IDENTITY"))
        strings["en"] = mapOf("sns_preview_general_action_confirm" to "Confirm", "sns_preview_general_action_retake" to "Retake")
    }
    private val core = CoreDependencies(RuntimeEnvironment.getApplication(), AppSettingsImpl(server.baseUrl, "token-1"))
        .also { SNSMobileSDK.dependencies = it; it.start() }
    private val photo = File(RuntimeEnvironment.getApplication().cacheDir, "front.jpg").apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
    private var result: Bundle? = null

    @After
    fun tearDown() {
        core.shutdown()
        server.close()
    }

    /** Opens the preview of [photo] as the document screens do, and waits for its buttons. */
    private fun open(): SimplePreviewFragment {
        val fragment = SimplePreviewFragment().apply {
            arguments = Bundle().apply { putParcelable("image_data", DocumentFileInfo(photo)); putString("doc_set_type", "IDENTITY") }
        }
        fragment.run { fragment.forResult("request_photo_viewer") }
        val activity = TestScreen.show(fragment)
        activity.supportFragmentManager.setFragmentResultListener("request_photo_viewer", activity) { _, bundle -> result = bundle }
        await { fragment.view?.findViewById<TextView>(R.id.sns_primary_button)?.takeIf { it.text == "Confirm" } }
        return fragment
    }

    private fun answer(): DocumentSource {
        val bundle = result!!
        assertTrue(FragmentResults.isSuccess(bundle))
        return bundle.getParcelable("result_data", DocumentSource::class.java)!!
    }

    @Test
    fun confirmingARotatedPhotoReturnsItsRotation() {
        val fragment = open()
        shadowOf(fragment.requireView().findViewById<android.view.View>(R.id.sns_toolbar_option)).checkedPerformClick()
        shadowOf(fragment.requireView().findViewById<TextView>(R.id.sns_primary_button)).checkedPerformClick()
        await { result }
        assertEquals(DocumentRotated(photo, 270), answer())
    }

    @Test
    fun retakeAsksForTheDocumentAgain() {
        val fragment = open()
        assertEquals("Retake", fragment.requireView().findViewById<TextView>(R.id.sns_secondary_button).text.toString())
        shadowOf(fragment.requireView().findViewById<TextView>(R.id.sns_secondary_button)).checkedPerformClick()
        await { result?.takeIf { FragmentResults.isSuccess(it) } }
        assertEquals(DocumentRetaken(photo, false), answer())
    }
}

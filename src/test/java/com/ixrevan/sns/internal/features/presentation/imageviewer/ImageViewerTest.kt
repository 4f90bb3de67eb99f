package com.ixrevan.sns.internal.features.presentation.imageviewer

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.widget.SNSFileItemView
import com.ixrevan.sns.internal.features.domain.documents.PhotoDocument
import com.ixrevan.sns.internal.features.presentation.common.BasePhotoDocumentFragment
import com.ixrevan.sns.internal.features.presentation.preview.photo.common.DocumentPhotoFragment
import com.ixrevan.sns.internal.features.presentation.utils.FileItemRenderer
import com.ixrevan.sns.internal.features.presentation.utils.Texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.sns.SnsServer
import java.io.File

/** A filled file field of a document screen opens its file in the image viewer, turned as it was turned. */
@RunWith(RobolectricTestRunner::class)
class ImageViewerTest {
    private val server = SnsServer().start().apply { selfieVideoRequired = "photoRequired" }

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        server.close()
    }

    @Test
    fun filledFieldOpensTheViewerWithTheTurnedImageAndCloseGoesBack() {
        server.addApplicant("token-v", "selfie-photo", listOf("SELFIE"))
        val session = Session.launch(server, "token-v")
        val screen = session.await {
            (session.screen as? DocumentPhotoFragment)?.takeIf { it.isResumed } ?: null.also {
                if (session.screen !is DocumentPhotoFragment) session.click(R.id.sns_primary_button)
            }
        }!!
        val file = File(RuntimeEnvironment.getApplication().filesDir, "doc.jpg")
        file.outputStream().use { Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        // The screen's file fields, as a screen with fields binds them: a filled one is tapped.
        val renderer = BasePhotoDocumentFragment::class.java.getDeclaredField("fileItemBinder")
            .apply { isAccessible = true }.get(screen) as FileItemRenderer
        val field = SNSFileItemView(session.activity)
        renderer.bindItem(field, PhotoDocument(null, file, 90, true), true, false, Texts(null, null, "Document", null, null, null, null))
        field.performClick()

        val image = session.await {
            (session.screen as? ImageViewerFragment)?.view?.findViewById<ImageView>(R.id.sns_image_view)?.drawable as? BitmapDrawable
        }!!
        assertEquals(20 to 60, image.bitmap.width to image.bitmap.height)
        assertTrue(!session.screen!!.requireView().findViewById<View>(R.id.sns_bottom_sheet).isShown)

        session.click(R.id.sns_toolbar_close)
        assertTrue(session.await { session.screen as? DocumentPhotoFragment } != null)
    }
}

package com.ixrevan.sns.internal.features.presentation.camera

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.core.presentation.camera.BitmapFrameCaptured
import com.ixrevan.sns.internal.core.presentation.camera.CameraError
import com.ixrevan.sns.internal.core.presentation.camera.CameraEvent
import com.ixrevan.sns.internal.core.presentation.camera.Exposure
import com.ixrevan.sns.internal.features.presentation.camera.photo.selfie.SelfieDocumentPickerFragment
import com.ixrevan.sns.internal.features.presentation.camera.photo.selfie.SelfieFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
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

    /** The launch up to the selfie screen and its camera. */
    private fun openCamera(session: Session): Pair<SelfieFragment, SelfieDocumentPickerFragment> {
        val screen = session.await { session.screen as? SelfieFragment }!!
        return screen to session.await { screen.childFragmentManager.findFragmentById(R.id.sns_container) as? SelfieDocumentPickerFragment }!!
    }

    @Test
    fun selfieIsTakenPreviewedAndSentAndTheStepMovesOn() {
        val applicant = server.addApplicant("token-p", "selfie", listOf("SELFIE"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val session = Session.launch(server, "token-p")
        val (screen, camera) = openCamera(session)

        // The shutter, then the camera's next frame as CameraX hands it over.
        shadowOf(camera.requireView().findViewById<View>(R.id.sns_take_photo)).checkedPerformClick()
        val frame = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.LTGRAY) }
        camera.lifecycleScope.launch { camera.cameraHost.onFrame(BitmapFrameCaptured(frame, Exposure())) }
        session.await { screen.view?.findViewById<View>(R.id.sns_image)?.takeIf { it.visibility == View.VISIBLE } }!!
        assertEquals("Confirm", session.text(R.id.sns_primary_button))
        shadowOf(screen.requireView().findViewById<View>(R.id.sns_primary_button)).checkedPerformClick()

        assertEquals(1, session.await { applicant.position.takeIf { it == 1 } })
        val upload = applicant.uploads.single()
        assertEquals("SELFIE", upload.idDocSetType)
        // A JPEG.
        assertTrue(upload.bytes[0] == 0xFF.toByte() && upload.bytes[1] == 0xD8.toByte())
    }

    @Test
    fun aDeniedCameraShowsItsDialogAndAGrantInTheSettingsStartsTheCamera() {
        server.addApplicant("token-c", "selfie", listOf("SELFIE"))
        val session = Session.launch(server, "token-c")
        val (_, camera) = openCamera(session)

        // The system asks for the camera, and the user denies it: the dialog tells why it is needed.
        val activity = session.activity
        val request = session.await { shadowOf(activity).lastRequestedPermission }!!
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = session.await { ShadowDialog.getLatestDialog() as? AlertDialog }!!
        assertEquals("Allow the camera to take your pictures", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // Its button opens the app's settings, where the user allows the camera, then comes back.
        var cameraEvent: CameraEvent? = null
        camera.lifecycleScope.launch { cameraEvent = camera.cameraHost.cameraBinder.cameraX!!.camera.events.first() }
        shadowOf(dialog.getButton(DialogInterface.BUTTON_POSITIVE)).checkedPerformClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        session.controller.pause().resume()

        // The camera starts: on this machine CameraX finds no camera and says so.
        assertTrue(session.await { cameraEvent } is CameraError)
    }
}

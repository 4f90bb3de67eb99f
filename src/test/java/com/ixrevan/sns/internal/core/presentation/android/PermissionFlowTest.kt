package com.ixrevan.sns.internal.core.presentation.android

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.core.presentation.TestScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.sns.SnsServer

@RunWith(RobolectricTestRunner::class)
class PermissionFlowTest {
    private val server = SnsServer().start().apply {
        addApplicant("token-1", "basic-kyc", listOf("SELFIE"))
        strings["en"] = mapOf("sns_alert_lackOfCameraPermissions" to "Allow the camera", "sns_alert_action_settings" to "Settings", "sns_alert_action_cancel" to "Cancel")
    }
    private val core = CoreDependencies(RuntimeEnvironment.getApplication(), AppSettingsImpl(server.baseUrl, "token-1")).also { TestScreen.core = it }
    private val results = mutableListOf<String>()
    private val controller = PermissionController(SavedStateHandle())
    private val screen = TestScreen()
    private val handler = PermissionRequestHandler(screen, setOf(CameraPermission), { controller }, onAllGranted = { results += "granted" }, onDenied = { results += "denied" })

    @After
    fun tearDown() {
        core.shutdown()
        server.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Asks for the camera and answers the system prompt; the app's grant state is what counts. */
    private fun requestAndAnswer(grant: Boolean) {
        val activity = TestScreen.show(screen)
        handler.requestPermissions()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        if (grant) shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val answer = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(answer))
        idle()
    }

    @Test
    fun grantingTheRuntimePermissionFinishesTheFlow() {
        requestAndAnswer(grant = true)
        assertEquals(listOf("granted"), results)
        assertEquals(ReadyState, controller.state.value)
    }

    @Test
    fun denyingShowsTheSettingsDialogAndCancelDenies() {
        requestAndAnswer(grant = false)
        // The dialog waits for the strings from the server.
        repeat(50) { if (ShadowDialog.getLatestDialog() == null) { Thread.sleep(20); idle() } }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Allow the camera", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        shadowOf(dialog.getButton(DialogInterface.BUTTON_NEGATIVE)).checkedPerformClick()
        idle()
        assertEquals(listOf("denied"), results)
        assertEquals(ReadyState, controller.state.value)
    }
}

package com.ixrevan.sns.internal.features.presentation.geo

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.features.presentation.main.StatusFragment
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.sns.SnsServer

/** The geolocation variant of the proof of address, reached from the SDK's launch. */
@RunWith(RobolectricTestRunner::class)
class GeoLaunchTest {
    private val server = SnsServer().start()
    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        server.close()
    }

    private fun launch(): Pair<SnsServer.Applicant, Session> {
        server.poaCaptureMode = "manualAndAuto"
        val applicant = server.addApplicant("token-1", "basic", listOf("PROOF_OF_RESIDENCE"))
        val session = Session.launch(server, "token-1")
        assertTrue(session.awaitScreen() is GeoFragment)
        assertEquals("Share your location", session.text(R.id.sns_title))
        return applicant to session
    }

    /** Puts a fix at [lat], [lon] of [accuracy] metres on the device (fresh: the next request takes it), then taps [button]. */
    private fun shareFix(session: Session, button: Int, lat: Double, lon: Double, accuracy: Float) {
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; this.accuracy = accuracy
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        session.click(button)
    }

    private fun buttonText(session: Session, text: String) =
        session.await { session.screen?.view?.findViewById<android.widget.TextView>(R.id.sns_primary_button)?.text?.toString()?.takeIf { it == text } }

    @Test
    fun aFixIsPostedEncryptedAndItsAddressConfirmed() {
        server.places += (52.5200 to 13.4050) to linkedMapOf("town" to "Berlin", "street" to "Unter den Linden 1")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val (applicant, session) = launch()

        // A fix less accurate than the server takes is refused; the next one is checked again.
        shareFix(session, R.id.sns_primary_button, 52.5163, 13.3777, 900f)
        assertEquals("Try again", buttonText(session, "Try again"))
        assertEquals("The location is not precise enough.", session.text(R.id.sns_subtitle))
        shareFix(session, R.id.sns_primary_button, 52.5163, 13.3777, 12f)
        assertEquals("Confirm address", buttonText(session, "Confirm address"))
        assertEquals(12.0, applicant.gpsLocation!!.getValue("accuracy").jsonPrimitive.content.toDouble(), 1e-6)

        // The street is corrected in the form before it is confirmed.
        val street = session.await { fields(session).firstOrNull { it.text.toString() == "Unter den Linden 1" } }!!
        street.setText("Unter den Linden 2")
        session.click(R.id.sns_primary_button)

        assertTrue(session.awaitScreen() is StatusFragment)
        assertEquals("Berlin", applicant.gpsAddress!!.getValue("town").jsonPrimitive.content)
        assertEquals("Unter den Linden 2", applicant.gpsAddress!!.getValue("street").jsonPrimitive.content)
        assertEquals(1, applicant.position)
    }

    @Test
    fun afterTwoRefusedFixesTheLocationCanBeSkipped() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val (applicant, session) = launch()

        // One refusal offers only another try; the second offers to go on without the location.
        shareFix(session, R.id.sns_primary_button, 52.5163, 13.3777, 900f)
        assertEquals("Try again", buttonText(session, "Try again"))
        assertTrue(session.screen!!.requireView().findViewById<android.view.View>(R.id.sns_secondary_button).visibility != android.view.View.VISIBLE)
        shareFix(session, R.id.sns_primary_button, 52.5163, 13.3777, 800f)
        assertEquals("I can't share my location", session.await {
            session.screen?.view?.findViewById<android.widget.TextView>(R.id.sns_secondary_button)?.takeIf { it.isShown }?.text?.toString()?.takeIf { it == "I can't share my location" }
        })
        session.click(R.id.sns_secondary_button)

        assertTrue(session.awaitScreen() is StatusFragment)
        assertTrue(applicant.locationSkipped)
        assertNull(applicant.gpsAddress)
        assertEquals(1, applicant.position)
    }

    @Test
    fun aRefusedPermissionOffersOnlyAnotherTry() {
        val (_, session) = launch()

        session.click(R.id.sns_primary_button)
        val request = session.await { shadowOf(session.activity).lastRequestedPermission }!!
        session.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = session.await { ShadowDialog.getLatestDialog() as? AlertDialog }!!
        shadowOf(dialog.getButton(DialogInterface.BUTTON_NEGATIVE)).checkedPerformClick()

        // As after a refused fix, one refusal offers only another try: the first screen's document button goes.
        assertEquals("Location access needed", session.await { session.text(R.id.sns_title)?.takeIf { it != "Share your location" } })
        assertEquals("Try again", buttonText(session, "Try again"))
        assertEquals(android.view.View.GONE, session.screen!!.requireView().findViewById<android.view.View>(R.id.sns_secondary_button).visibility)
    }

    @Test
    fun theDocumentCanBeUploadedInsteadOfTheLocation() {
        val (applicant, session) = launch()

        assertEquals("Upload a document instead", session.text(R.id.sns_secondary_button))
        session.click(R.id.sns_secondary_button)

        // The document upload of the step takes over; nothing was sent about the location.
        assertTrue(session.await { session.screen?.takeIf { it !is GeoFragment } } != null)
        assertNull(applicant.gpsLocation)
        assertEquals(0, applicant.position)
    }

    private fun fields(session: Session): List<EditText> {
        val out = ArrayList<EditText>()
        fun walk(v: android.view.View) {
            if (v is EditText) out += v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        session.screen?.view?.let(::walk)
        return out
    }
}

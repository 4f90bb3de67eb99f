package com.ixrevan.sns.internal.features.presentation.esign

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.allViews
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataActionView
import com.ixrevan.sns.core.widget.pincode.SNSPinView
import com.ixrevan.sns.internal.features.presentation.main.StatusFragment
import com.ixrevan.sns.internal.features.presentation.otp.OtpInputFragment
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.sns.SnsServer

/** The e-sign step from the SDK's launch: agreements, data, documents, then the code that signs. */
@RunWith(RobolectricTestRunner::class)
class ESignFlowTest {
    private val server = SnsServer().start()
    private val applicant = server.addApplicant("token-1", "esign", listOf("E_SIGN")).apply { data["phone"] = JsonPrimitive("+15550100") }

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        server.close()
    }

    private inline fun <reified T : View> Session.views(): List<T> =
        await { activity.window.decorView.allViews.filterIsInstance<T>().filter { it.isShown }.toList().takeIf { it.isNotEmpty() } }.orEmpty()

    private fun Session.button(): TextView = views<TextView>().first { it.id == R.id.sns_button }

    private fun tap(view: View) = shadowOf(view).checkedPerformClick()

    /** Through the agreement and the data to the documents (their rows). */
    private fun Session.toDocuments(): List<SNSApplicantDataActionView> {
        assertEquals("Agree and continue", await { button().text.toString().takeIf { it.startsWith("Agree") } })
        views<CompoundButton>().forEach(::tap)
        tap(button())
        await { views<EditText>().size.takeIf { it == 2 } }
        views<EditText>().zip(listOf("Ada", "Lovelace")).forEach { (field, value) -> field.setText(value) }
        tap(await { button().takeIf { it.text == "Continue" && it.isEnabled } }!!)
        return views()
    }

    /** Through the agreement, the data and the documents (signed there) to the code input. */
    private fun Session.toCodeInput(): OtpInputFragment {
        toDocuments()
        return sign()
    }

    /** Signs on the documents screen: the code input. */
    private fun Session.sign(): OtpInputFragment {
        tap(await { button().takeIf { it.text == "Sign" } }!!)
        return await { (activity.supportFragmentManager.findFragmentByTag("SNSOtpInputFragment") as? OtpInputFragment)?.takeIf { it.view?.isLaidOut == true } }!!
    }

    private fun Session.enter(code: String) = views<SNSPinView>().single().setText(code)

    @Test
    fun signsWithTheCodeTheServerSentAndTheStepCompletes() {
        val session = Session.launch(server, "token-1")
        // A document opens as what it is (a PDF) in the app that views it.
        val document = session.toDocuments().single()
        tap(document)
        val view = session.await { shadowOf(session.activity).nextStartedActivity }!!
        assertEquals(Intent.ACTION_VIEW to "application/pdf", view.action to view.type)

        val otp = session.sign()
        // The code input covers the documents: a tap where a document's row lies starts no download.
        val esignModel = (otp.parentFragmentManager.findFragmentByTag("SNSESignFragment") as ESignFragment).viewModel
        val download = esignModel.bottomSheetJob
        session.tapAt(document)
        assertTrue(esignModel.bottomSheetJob === download)
        val esign = server.confirmations.esign.getValue(applicant.id)
        assertEquals(listOf("Ada", "Lovelace"), listOf(esign.providedData["firstName"], esign.providedData["lastName"]))
        assertEquals("+15550100", esign.code!!.identifier)

        session.enter(esign.code!!.code)
        assertTrue(session.awaitScreen() is StatusFragment)
        assertEquals("completed", esign.status)
        assertEquals(1, applicant.position)
    }

    @Test
    fun aWrongCodeIsRefusedAndAResendWaitsForTheCountdown() {
        server.confirmations.resendTimeout = 2
        val session = Session.launch(server, "token-1")
        val otp = session.toCodeInput()
        val esign = server.confirmations.esign.getValue(applicant.id)
        val first = esign.code!!
        val resend = session.views<TextView>().first { it.id == R.id.sns_resend_verification_code }
        assertTrue(session.await { resend.text.toString().takeIf { it.startsWith("Send again in 0:0") } } != null)
        assertFalse(resend.isEnabled)

        session.enter(if (first.code == "000000") "111111" else "000000")
        val error = otp.requireView().findViewById<TextView>(R.id.sns_otp_error)
        assertEquals("The code is not valid", session.await { error.takeIf { it.isShown }?.text?.toString() })
        assertEquals("otp", esign.status)
        assertEquals(1, first.wrongAttempts)

        // The countdown ends: the resend is allowed, and the server sends a new code.
        tap(session.await { resend.takeIf { it.isEnabled && it.text == "Send the code again" } }!!)
        val second = session.await { esign.code.takeIf { it !== first } }!!
        session.enter(second.code)
        assertTrue(session.awaitScreen() is StatusFragment)
        assertEquals("completed", esign.status)
    }
}

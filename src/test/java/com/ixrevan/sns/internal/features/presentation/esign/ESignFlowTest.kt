package com.ixrevan.sns.internal.features.presentation.esign

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.allViews
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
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

    /** Through the agreement, the data and the documents to the code input. */
    private fun Session.toCodeInput(): OtpInputFragment {
        assertEquals("Agree and continue", await { button().text.toString().takeIf { it.startsWith("Agree") } })
        views<CompoundButton>().forEach { it.performClick() }
        button().performClick()
        await { views<EditText>().size.takeIf { it == 2 } }
        views<EditText>().zip(listOf("Ada", "Lovelace")).forEach { (field, value) -> field.setText(value) }
        await { button().takeIf { it.text == "Continue" && it.isEnabled } }!!.performClick()
        await { button().takeIf { it.text == "Sign" } }!!.performClick()
        return await { activity.supportFragmentManager.findFragmentByTag("SNSOtpInputFragment") as? OtpInputFragment }!!
    }

    private fun Session.enter(code: String) = views<SNSPinView>().single().setText(code)

    @Test
    fun signsWithTheCodeTheServerSentAndTheStepCompletes() {
        val session = Session.launch(server, "token-1")
        session.toCodeInput()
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
        session.await { (otp.parentFragmentManager.findFragmentByTag("SNSESignFragment") as ESignFragment).viewModel.currentState().view as? ConfirmationCodeError }
        assertEquals("otp", esign.status)
        assertEquals(1, first.wrongAttempts)

        // The countdown ends: the resend is allowed, and the server sends a new code.
        session.await { resend.takeIf { it.isEnabled && it.text == "Send the code again" } }!!.performClick()
        val second = session.await { esign.code.takeIf { it !== first } }!!
        session.enter(second.code)
        assertTrue(session.awaitScreen() is StatusFragment)
        assertEquals("completed", esign.status)
    }
}

package com.ixrevan.sns.internal.features.presentation.verification2

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.allViews
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.widget.pincode.SNSPinView
import com.ixrevan.sns.internal.features.presentation.main.StatusFragment
import com.ixrevan.sns.internal.features.presentation.verification2.code.OtpInputFragment
import com.ixrevan.sns.internal.features.presentation.verification2.email.EmailFragment
import com.ixrevan.sns.internal.features.presentation.verification2.status.ConfirmationStatusFragment
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.sns.SnsServer

/** Email and phone verification from the SDK's launch: the host's screen stack against the server's codes. */
@RunWith(RobolectricTestRunner::class)
class VerificationFlowTest {
    private val server = SnsServer().start()

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        server.close()
    }

    private inline fun <reified T : View> Session.view(id: Int = 0): T =
        await { activity.window.decorView.allViews.filterIsInstance<T>().firstOrNull { it.isShown && (id == 0 || it.id == id) } }!!

    private inline fun <reified T> Session.stackScreen(): T =
        await { screen?.childFragmentManager?.fragments?.lastOrNull { it.isResumed } as? T }!!

    @Test
    fun emailIsVerifiedWithTheRightCodeAndAWrongOneIsRejected() {
        val applicant = server.addApplicant("token-1", "email", listOf("EMAIL_VERIFICATION"))
        val session = Session.launch(server, "token-1")

        session.stackScreen<EmailFragment>()
        session.view<EditText>().setText("ada@example.com")
        shadowOf(session.await { session.view<TextView>(R.id.sns_primary_button).takeIf { it.isEnabled } }!!).checkedPerformClick()

        session.stackScreen<OtpInputFragment>()
        val code = session.await { server.confirmations.issued.lastOrNull() }!!
        assertEquals("ada@example.com" to "email", code.identifier to code.type)
        // A wrong code: refused by the server, the message shows and the code can be entered again.
        session.view<SNSPinView>().setText(if (code.code == "000000") "111111" else "000000")
        assertEquals("The code is not valid", session.await { session.view<TextView>(R.id.sns_otp_error).text.toString().takeIf { it.isNotEmpty() } })
        assertEquals(1, code.wrongAttempts)

        session.view<SNSPinView>().setText(code.code)
        session.stackScreen<ConfirmationStatusFragment>()
        assertEquals("Email confirmed", session.view<TextView>(R.id.sns_status_comment).text.toString())
        assertTrue(session.awaitScreen() is StatusFragment)
        assertEquals("ada@example.com", applicant.confirmed["email"])
        assertEquals(1, applicant.position)
    }

    @Test
    fun aLockedPhoneGetsItsCodeAtOnceAndTheResendWaitsForTheCountdown() {
        server.confirmations.resendTimeout = 2
        val applicant = server.addApplicant("token-1", "phone", listOf("PHONE_VERIFICATION")).apply {
            data["phone"] = JsonPrimitive("+15550100")
            lockedSteps += "PHONE_VERIFICATION"
        }
        val session = Session.launch(server, "token-1")

        // SendPhoneCodeImmediately: the code screen, with a code already sent to the applicant's phone.
        session.stackScreen<OtpInputFragment>()
        val first = session.await { server.confirmations.issued.firstOrNull() }!!
        assertEquals("+15550100" to "phoneNumber", first.identifier to first.type)
        val resend = session.view<TextView>(R.id.sns_resend_verification_code)
        assertNotNull(session.await { resend.text.toString().takeIf { it.startsWith("Send again in 0:0") } })
        assertFalse(resend.isEnabled)

        shadowOf(session.await { resend.takeIf { it.isEnabled && it.text == "Send the code again" } }!!).checkedPerformClick()
        val second = session.await { server.confirmations.issued.getOrNull(1) }!!
        session.view<SNSPinView>().setText(second.code)
        assertTrue(session.awaitScreen() is StatusFragment)
        assertEquals("+15550100", applicant.confirmed["phoneNumber"])
    }
}

package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.allViews
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.widget.pincode.SNSPinView
import com.ixrevan.sns.internal.features.presentation.main.StatusFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.sns.SnsServer
import java.net.URL

/** The eKYC step from the SDK's launch: the form, the SMS code the server sent, the step done. */
@RunWith(RobolectricTestRunner::class)
class EkycLaunchTest {
    private val server = SnsServer().start()

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        server.close()
    }

    private inline fun <reified T : View> Session.shown(): List<T> =
        await { activity.window.decorView.allViews.filterIsInstance<T>().filter { it.isShown }.toList().takeIf { it.isNotEmpty() } }.orEmpty()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> Session.shown(id: Int): T = await { activity.window.decorView.allViews.firstOrNull { it.id == id && it.isShown } as T? }!!

    @Test
    fun smsCodeConfirmsTheStepAfterAWrongCodeIsRefused() {
        server.countries["USA"] = "United States"
        server.documentFields["E_KYC"] = linkedMapOf("country" to false, "phone" to true)
        val applicant = server.addApplicant("token-1", "ekyc", listOf("E_KYC"))
        val session = Session.launch(server, "token-1")
        assertTrue(session.awaitScreen() is EkycFragment)

        // The required phone left empty: its error, and nothing is sent.
        shadowOf(session.shown<View>(R.id.sns_primary_button)).checkedPerformClick()
        assertEquals("This field is required", session.shown<TextView>(R.id.sns_field_error).text.toString())
        assertTrue(server.smsSent.isEmpty() && applicant.ekycConfirmations.isEmpty())

        session.shown<EditText>().filter { it !is SNSPinView }.last().setText("+15550100")
        shadowOf(session.shown<View>(R.id.sns_primary_button)).checkedPerformClick()
        val (phone, code) = session.await { server.smsSent.firstOrNull() }!!
        assertTrue(phone!!, phone.filter(Char::isDigit).endsWith("5550100"))

        val pin = session.shown<SNSPinView>(R.id.sns_pin_code)
        val resend = session.shown<TextView>(R.id.sns_resend_verification_code)
        assertTrue(session.await { resend.text.toString().takeIf { it.startsWith("Send again in") } } != null)
        pin.setText(if (code == "000000") "111111" else "000000")
        val error = session.shown<TextView>(R.id.sns_otp_error)
        assertEquals("The code is not valid", session.await { error.text?.toString()?.takeIf { it.isNotEmpty() } })
        assertEquals(0, applicant.position)

        pin.setText(code)
        assertTrue(session.awaitScreen() is StatusFragment)
        assertEquals(1, applicant.position)
    }

    @Test
    fun oauthPageOpensAfterItsInstructionsAndTheReturnFromItCompletesTheStep() {
        server.documentFields["E_KYC"] = linkedMapOf("source_id" to true)
        server.oauthSources["bank"] = true
        val applicant = server.addApplicant("token-1", "ekyc", listOf("E_KYC"))
        val session = Session.launch(server, "token-1")
        val ekyc = session.awaitScreen() as EkycFragment
        session.shown<EditText>().filter { it !is SNSPinView }.last().setText("bank")
        shadowOf(session.shown<View>(R.id.sns_primary_button)).checkedPerformClick()
        val title = session.await {
            ekyc.childFragmentManager.findFragmentByTag("SNSEkycInstructionsBottomSheet")?.view?.findViewById<TextView>(R.id.sns_ekyc_instructions_title)?.takeIf { it.text.isNotEmpty() }
        }!!
        assertEquals("Sign in with your bank", title.text.toString())
        shadowOf((title.parent as View).findViewById<View>(R.id.sns_ekyc_instructions_button)).checkedPerformClick()
        val page = session.await { shadowOf(session.activity).nextStartedActivity }!!
        // The browser: the provider's page signs the applicant in, then the user comes back.
        URL(page.data.toString()).readText()
        assertEquals(0, applicant.position)
        session.controller.pause().resume()
        session.await { session.screen as? StatusFragment }!!
        assertEquals(1, applicant.position)
    }
}

package com.ixrevan.sns.internal.features.presentation.videoident

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.features.presentation.error.ErrorFragment
import com.ixrevan.sns.internal.features.presentation.videoident.presentation.EnterPhoneFragment
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.sns.SnsServer

/** The video-ident step's phone, from the SDK's launch to the applicant on the server. */
@RunWith(RobolectricTestRunner::class)
class EnterPhoneTest {
    private val server = SnsServer().start()

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        server.close()
    }

    @Test
    fun thePhoneIsSavedToTheApplicantAndARefusedOneIsNot() {
        val applicant = server.addApplicant("token-1", "video", listOf("videoIdent"))
        val session = Session.launch(server, "token-1")
        val screen = session.awaitScreen()
        assertTrue(screen is EnterPhoneFragment)
        screen as EnterPhoneFragment
        assertEquals("Your phone", session.text(R.id.sns_title))
        val input = screen.requireView().findViewById<EditText>(R.id.sns_phone_id)
        val button = screen.requireView().findViewById<TextView>(R.id.sns_primary_button)

        // Valid to the phone kit (10 digits), refused by the server (no country code starts with 0):
        // the error screen, whose retry shows the step again.
        input.setText("0155501000")
        shadowOf(session.await { button.takeIf { it.isEnabled } }!!).checkedPerformClick()
        session.await { ShadowLog.getLogs().firstOrNull { it.msg == "Can not save applicant phone" } }!!
        assertTrue(session.awaitScreen() is ErrorFragment)
        assertEquals("That didn't work", session.text(R.id.sns_title))
        assertNull(applicant.data["phone"])
        session.click(R.id.sns_primary_button)
        val again = session.awaitScreen() as EnterPhoneFragment

        // Another number, sent with the keyboard's done action.
        val input2 = again.requireView().findViewById<EditText>(R.id.sns_phone_id)
        input2.setText("4915550100")
        session.await { again.viewModel.phoneNumberController.viewState.value?.takeIf { it.isValid } }!!
        session.await { Unit }
        input2.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(JsonPrimitive("+4915550100"), session.await { applicant.data["phone"] })
        assertTrue(session.screen is EnterPhoneFragment)
    }
}

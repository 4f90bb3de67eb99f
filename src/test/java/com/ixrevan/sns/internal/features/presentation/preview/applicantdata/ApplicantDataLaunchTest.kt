package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.widget.SNSApplicantDataFieldView
import com.ixrevan.sns.internal.features.presentation.main.StatusFragment
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.sns.SnsServer

/** The applicant-data step reached from the SDK's launch through the server's navigation. */
@RunWith(RobolectricTestRunner::class)
class ApplicantDataLaunchTest {
    private val server = SnsServer().start()

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        server.close()
    }

    private fun Session.rows(): List<View> {
        val list = screen!!.requireView().findViewById<ViewGroup>(R.id.sns_form_container).let { find<RecyclerView>(it) }!!
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private inline fun <reified T : View> find(view: View): T? = find(view, T::class.java)

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun Session.field(label: String) =
        await { rows().filterIsInstance<SNSApplicantDataFieldView>().firstOrNull { it.label?.startsWith(label) == true } }!!

    @Test
    fun formIsFilledAndSavedAfterAnEmptyRequiredFieldIsRefused() {
        server.documentFields["APPLICANT_DATA"] = linkedMapOf("firstName" to true, "lastName" to false)
        server.agreementTexts["terms"] = "I accept the terms"
        val applicant = server.addApplicant("token-1", "basic", listOf("APPLICANT_DATA"))
        val session = Session.launch(server, "token-1")

        assertTrue(session.awaitScreen() is ApplicantDataFragment)
        assertEquals("Your details", session.text(R.id.sns_title))
        assertEquals("First name *", session.field("First name").label.toString())

        session.field("Last name").editText!!.setText("Doe")
        session.click(R.id.sns_primary_button)
        assertEquals("Required", session.await { session.field("First name").error?.toString() })
        assertTrue(applicant.data.isEmpty())
        assertEquals(0, applicant.position)

        session.field("First name").editText!!.setText("Ann")
        shadowOf(find<CheckBox>(session.rows().first { find<CheckBox>(it)?.text.toString() == "I accept the terms *" })!!).checkedPerformClick()
        session.click(R.id.sns_primary_button)

        assertTrue(session.awaitScreen() is StatusFragment)
        assertEquals("Ann", applicant.data.getValue("firstName").jsonPrimitive.content)
        assertEquals("Doe", applicant.data.getValue("lastName").jsonPrimitive.content)
        assertEquals(1, applicant.agreements.size)
        assertEquals(1, applicant.position)
    }
}

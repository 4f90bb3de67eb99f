package com.ixrevan.sns.internal.features.presentation.consent

import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.view.MotionEvent
import android.text.style.URLSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.allViews
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.data.model.SNSCompletionResult
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBoolFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataMultipleCountrySelectionFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataSelectionCountryFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataSelectionFieldView
import com.ixrevan.sns.internal.features.data.model.common.DataEntry
import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import com.ixrevan.sns.internal.features.presentation.dialogs.bottomsheet.TermsAndConditionsDialog
import com.ixrevan.sns.internal.features.presentation.country.picker.CountryPickerDialog
import com.ixrevan.sns.internal.features.presentation.exitsurvey.ExitSurveyFragment
import com.ixrevan.sns.internal.features.presentation.intro.IntroFragment
import com.ixrevan.sns.internal.features.presentation.main.StatusFragment
import com.ixrevan.sns.internal.features.presentation.questionnaire.QuestionnaireFragment
import com.ixrevan.sns.internal.ff.FeatureFlags
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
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

/**
 * The agreement, questionnaire and exit-survey screens and the country picker, from the SDK's
 * launch against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SnsStepScreensTest {
    private val server = SnsServer().start()

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        server.close()
        FeatureFlags.update(emptyMap())
    }

    @Test
    fun theChosenAgreementIsAcceptedAndTheStepMovesOn() {
        val applicant = server.addApplicant("token-1", "basic", listOf("agreement"))
        server.agreementTexts["privacy"] = "Privacy notice"
        server.agreementTexts["terms"] = "Terms of use"
        val session = Session.launch(server, "token-1")

        val list = session.await { (session.screen as? ConsentFragment)?.view?.findViewById<RecyclerView>(R.id.sns_list)?.takeIf { it.childCount == 2 } }!!
        assertTrue(applicant.agreements.isEmpty())
        shadowOf(list.rowWithText("Terms of use")).checkedPerformClick()

        assertTrue(session.awaitScreen() is StatusFragment)
        assertEquals("terms", applicant.agreements.single().jsonObject["code"]?.jsonPrimitive?.content)
        assertEquals(1, applicant.position)
    }

    @Test
    fun aLoneAgreementIsAcceptedWithoutATap() {
        val applicant = server.addApplicant("token-1", "basic", listOf("agreement"))
        server.agreementTexts["privacy"] = "Privacy notice"
        val session = Session.launch(server, "token-1")

        assertTrue(session.awaitScreen() is StatusFragment)
        assertEquals("privacy", applicant.agreements.single().jsonObject["code"]?.jsonPrimitive?.content)
    }

    @Test
    fun anAgreementStepWithNoAgreementsIsLeftAsBackLeavesIt() {
        server.addApplicant("token-1", "basic", listOf("agreement"))
        val session = Session.launch(server, "token-1")

        // The screen finishes cancelled; at the first step that ends the SDK.
        assertEquals(SNSCompletionResult.SuccessTermination, session.await { session.result })
    }

    @Test
    fun theMultiCountryFieldPicksCountriesInThePicker() {
        server.addApplicant("token-1", "basic", listOf("welcome"))
        val session = Session.launch(server, "token-1")
        assertTrue(session.awaitScreen() is IntroFragment)
        val japan = CountryItem("JPN", "Japan")
        val france = CountryItem("FRA", "France")
        val field = SNSApplicantDataMultipleCountrySelectionFieldView(session.activity).apply {
            items = listOf(france, japan, CountryItem("AUT", "Austria"))
            selectedCountries = listOf(japan)
        }
        field.openSelector()

        val dialog = session.await { session.activity.supportFragmentManager.findFragmentByTag("CountryPickerDialog") as? CountryPickerDialog }!!
        val sheet = dialog.requireView()
        val confirm = sheet.findViewById<TextView>(R.id.sns_confirm)
        // The preselected country comes first, checked; the confirm button counts the selection.
        val list = session.await { sheet.findViewById<RecyclerView>(R.id.sns_list).takeIf { it.childCount == 3 } }!!
        assertEquals("Japan", (list.getChildAt(0).findViewById<TextView>(android.R.id.text1)).text.toString())
        assertEquals("Select 1", session.await { confirm.text.toString().takeIf { it.isNotEmpty() } })
        shadowOf(list.rowWithText("France")).checkedPerformClick()
        assertEquals("Select 2", session.await { confirm.text.toString().takeIf { it == "Select 2" } })
        shadowOf(confirm).checkedPerformClick()

        assertEquals(setOf(japan, france), session.await { field.selectedCountries.toSet().takeIf { it.size == 2 } })
        assertEquals("Japan, France", field.editText?.text.toString())
        assertTrue(session.await { dialog.isRemoving || !dialog.isAdded }!!)
    }

    @Test
    fun theCountryAndSelectionFieldsPickOneInTheirPickers() {
        server.addApplicant("token-1", "basic", listOf("welcome"))
        val session = Session.launch(server, "token-1")
        assertTrue(session.awaitScreen() is IntroFragment)
        val fm = session.activity.supportFragmentManager
        val country = SNSApplicantDataSelectionCountryFieldView(session.activity).apply {
            setItems(listOf(CountryItem("JPN", "Japan"), CountryItem("FRA", "France")))
        }
        country.openSelector()
        // One tap picks the country and closes the picker, which has no confirm button.
        val countries = session.await { (fm.findFragmentByTag("CountryPickerDialog") as? CountryPickerDialog)?.view?.findViewById<RecyclerView>(R.id.sns_list)?.takeIf { it.childCount == 2 } }!!
        assertEquals(View.GONE, (countries.parent as View).findViewById<View>(R.id.sns_confirm).visibility)
        shadowOf(countries.rowWithText("Japan")).checkedPerformClick()
        assertEquals("Japan", session.await { country.selectedCountry?.name })
        assertTrue(session.await { fm.findFragmentByTag("CountryPickerDialog") == null }!!)

        val selection = SNSApplicantDataSelectionFieldView(session.activity).apply {
            setItems(listOf(DataEntry("s", "Student"), DataEntry("e", "Employed")))
        }
        selection.openSelector()
        val options = session.await { fm.findFragmentByTag("SimplePickerDialog")?.view?.findViewById<RecyclerView>(R.id.sns_list)?.takeIf { it.childCount == 2 } }!!
        shadowOf(options.rowWithText("Employed")).checkedPerformClick()
        assertEquals("e", session.await { selection.selectedItem?.value })
        assertTrue(session.await { fm.findFragmentByTag("SimplePickerDialog") == null }!!)
    }

    @Test
    fun leavingAtTheStartOpensTheExitSurveyWhoseAnswerGoesToTheServer() {
        val applicant = server.addApplicant("token-1", "basic", listOf("welcome"))
        val (session, survey) = leaveAtTheStart()
        val continueButton = session.await { survey.view?.findViewById<TextView>(R.id.sns_continue)?.takeIf { it.text.isNotEmpty() } }!!
        assertFalse(continueButton.isEnabled)
        // The survey's question heads its options.
        assertEquals("Why are you leaving?", survey.requireView().findViewById<TextView>(R.id.sns_section_title).text.toString())
        val privacy = session.await { survey.view?.findAll<SNSApplicantDataBoolFieldView>()?.firstOrNull { it.findAll<TextView>().any { t -> t.text.toString() == "Privacy concerns" } } }!!
        shadowOf(privacy.findAll<CompoundButton>().single()).checkedPerformClick()
        assertTrue(session.await { continueButton.isEnabled.takeIf { it } }!!)
        shadowOf(continueButton).checkedPerformClick()

        assertEquals("Thank you", session.text(R.id.sns_success_title))
        assertEquals(SNSCompletionResult.SuccessTermination, session.await { session.result })
        val answer = applicant.questionnaires.single().jsonObject["questionnaire"]!!.jsonObject
        assertEquals("exitSurvey", answer["id"]?.jsonPrimitive?.content)
        assertEquals(setOf("privacy"), answer["sections"]!!.jsonObject["reasons"]!!.jsonObject["items"]!!.jsonObject.keys)
    }

    @Test
    fun aSecondContinueTapWhileTheAnswerIsSentStillThanksAndFinishes() {
        server.addApplicant("token-1", "basic", listOf("welcome"))
        val (session, survey) = leaveAtTheStart()
        val continueButton = session.await { survey.view?.findViewById<TextView>(R.id.sns_continue)?.takeIf { it.text.isNotEmpty() } }!!
        val privacy = session.await { survey.view?.findAll<SNSApplicantDataBoolFieldView>()?.firstOrNull { it.findAll<TextView>().any { t -> t.text.toString() == "Privacy concerns" } } }!!
        shadowOf(privacy.findAll<CompoundButton>().single()).checkedPerformClick()
        assertTrue(session.await { continueButton.isEnabled.takeIf { it } }!!)
        // The second tap's send takes the place of the first one's, which shows no error. Both taps
        // land before the server answers the first (it answers under its own lock).
        synchronized(server) {
            shadowOf(continueButton).checkedPerformClick()
            shadowOf(continueButton).checkedPerformClick()
        }

        assertEquals("Thank you", session.text(R.id.sns_success_title))
        assertEquals(SNSCompletionResult.SuccessTermination, session.await { session.result })
    }

    /** With the exit survey on, the applicant leaves at the start: its screen shows. */
    private fun leaveAtTheStart(): Pair<Session, ExitSurveyFragment> {
        server.featureFlags["isInternationalRejectionEnabled"] = null
        server.featureFlags["internationalRejectionOptions"] = """{"options":["tooLong","privacy"]}"""
        val session = Session.launch(server, "token-1")
        assertTrue(session.awaitScreen() is IntroFragment)
        session.activity.onBackPressedDispatcher.onBackPressed()
        return session to session.await { session.screen as? ExitSurveyFragment }!!
    }

    @Test
    fun theQuestionnaireIsCheckedThenAnswered() {
        val applicant = server.addApplicant("token-1", "basic", listOf("QUESTIONNAIRE"))
        server.questionnaireDefs["QUESTIONNAIRE"] = Json.parseToJsonElement(
            """{"id":"QUESTIONNAIRE","sections":[{"id":"work","title":"Your work","items":[{"id":"occupation","title":"Occupation","type":"text","required":true}]},""" +
                """{"id":"funds","title":"Funds","items":[{"id":"salary","title":"From my salary","type":"bool"}]}]}""",
        )
        val session = Session.launch(server, "token-1")

        val screen = session.await { session.screen as? QuestionnaireFragment }!!
        val input = session.await { screen.view?.findAll<EditText>()?.firstOrNull() }!!
        val continueButton = screen.requireView().findViewById<TextView>(R.id.sns_continue)
        // Each section's title heads its page; each item shows its title (a required one marked).
        val texts = { screen.requireView().findAll<TextView>().filter { it.isShown }.map { it.text.toString() } }
        assertTrue(texts().containsAll(listOf("Your work", "Occupation *")))
        // A required item left empty keeps the page.
        shadowOf(continueButton).checkedPerformClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(applicant.questionnaires.isEmpty())
        assertNotNull(screen.requireView().findAll<TextView>().firstOrNull { it.text.toString() == "This field is required" })

        input.setText("Pilot")
        shadowOf(continueButton).checkedPerformClick()
        // The next section is the next page; after the last one the answers are sent.
        shadowOf(session.await { screen.view?.findAll<SNSApplicantDataBoolFieldView>()?.firstOrNull() }!!.findAll<CompoundButton>().single()).checkedPerformClick()
        assertTrue(texts().containsAll(listOf("Funds", "From my salary")))
        assertTrue(applicant.questionnaires.isEmpty())
        shadowOf(continueButton).checkedPerformClick()
        assertTrue(session.awaitScreen() is StatusFragment)
        val sections = applicant.questionnaires.single().jsonObject["questionnaire"]!!.jsonObject["sections"]!!.jsonObject
        assertEquals("Pilot", sections["work"]!!.jsonObject["items"]!!.jsonObject["occupation"]!!.jsonObject["value"]?.jsonPrimitive?.content)
        assertEquals("true", sections["funds"]!!.jsonObject["items"]!!.jsonObject["salary"]!!.jsonObject["value"]?.jsonPrimitive?.content)
        assertEquals(1, applicant.position)
    }

    @Test
    fun theQuestionnaireGoesOnAfterTheScreenIsRecreated() {
        server.addApplicant("token-1", "basic", listOf("QUESTIONNAIRE"))
        server.questionnaireDefs["QUESTIONNAIRE"] = Json.parseToJsonElement(
            """{"id":"QUESTIONNAIRE","sections":[{"id":"work","title":"Your work","items":[{"id":"occupation","title":"Occupation","type":"text"}]},""" +
                """{"id":"funds","title":"Funds","items":[{"id":"salary","title":"From my salary","type":"bool"}]}]}""",
        )
        val session = Session.launch(server, "token-1")
        session.await { (session.screen as? QuestionnaireFragment)?.view?.findAll<EditText>()?.firstOrNull() }!!

        // The device is rotated: the form comes back in the new screen, whose Continue goes on.
        session.controller.recreate()
        val screen = session.await { (session.screen as? QuestionnaireFragment)?.takeIf { it.view?.findAll<EditText>()?.isNotEmpty() == true } }!!
        shadowOf(screen.requireView().findViewById<TextView>(R.id.sns_continue)).checkedPerformClick()
        assertNotNull(session.await { screen.view?.findAll<SNSApplicantDataBoolFieldView>()?.firstOrNull() })
    }

    @Test
    fun theLastPageTappedTwiceSendsTheAnswersOnce() {
        val applicant = server.addApplicant("token-1", "basic", listOf("QUESTIONNAIRE"))
        server.questionnaireDefs["QUESTIONNAIRE"] = Json.parseToJsonElement(
            """{"id":"QUESTIONNAIRE","sections":[{"id":"funds","title":"Funds","items":[{"id":"salary","title":"From my salary","type":"bool"}]}]}""",
        )
        val session = Session.launch(server, "token-1")
        val screen = session.await { (session.screen as? QuestionnaireFragment)?.takeIf { it.view?.findAll<SNSApplicantDataBoolFieldView>()?.isNotEmpty() == true } }!!
        val continueButton = screen.requireView().findViewById<TextView>(R.id.sns_continue)

        // Both taps land before the server answers the first (it answers under its own lock).
        synchronized(server) {
            shadowOf(continueButton).checkedPerformClick()
            shadowOf(continueButton).checkedPerformClick()
        }
        assertTrue(session.awaitScreen() is StatusFragment)
        assertEquals(1, applicant.questionnaires.size)
    }

    @Test
    fun theTermsDialogShowsTextWithLinksOrHtml() {
        server.addApplicant("token-1", "basic", listOf("welcome"))
        val session = Session.launch(server, "token-1")
        assertTrue(session.awaitScreen() is IntroFragment)
        fun show(data: String) = TermsAndConditionsDialog().apply { arguments = bundleOf("ARGS_DATA" to data) }
            .also { it.show(session.activity.supportFragmentManager, null) }

        // Plain text: its links open through the host.
        val text = show("Terms: https://example.org/terms")
        val textView = session.await { text.view?.findViewById<TextView>(R.id.sns_text)?.takeIf { it.isShown } }!!
        assertEquals(View.GONE, text.requireView().findViewById<View>(R.id.sns_web_content).visibility)
        val link = (textView.text as Spanned).getSpans(0, textView.length(), URLSpan::class.java).single()
        assertEquals("https://example.org/terms", link.url)
        // A tap on the link (its touch released over it) hands it to the host activity.
        val spanned = textView.text as Spanned
        val x = textView.totalPaddingLeft + textView.layout.getPrimaryHorizontal(spanned.getSpanStart(link) + 2)
        val y = textView.totalPaddingTop + textView.layout.getLineBaseline(0) - 1f
        textView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        assertEquals(Uri.parse(link.url), shadowOf(session.activity).nextStartedActivity.data)

        // HTML goes to the web view, and the text pane is hidden.
        val html = show("<p>Terms</p>")
        assertEquals(View.GONE, session.await { html.view?.findViewById<View>(R.id.sns_content) }!!.visibility)
    }

    private fun RecyclerView.rowWithText(text: String): View =
        (0 until childCount).map(::getChildAt).first { row -> row.findAll<TextView>().any { it.text.toString() == text } }

    private inline fun <reified T : View> View.findAll(): List<T> = allViews.filterIsInstance<T>().toList()
}

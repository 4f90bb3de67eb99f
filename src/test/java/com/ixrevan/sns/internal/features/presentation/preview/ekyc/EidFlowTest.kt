package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.allViews
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.features.presentation.main.StatusFragment
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.EidMainFragment
import de.authada.library.api.authentication.EidCard
import de.authada.library.api.authentication.EidCardReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNfcAdapter
import standin.sns.SnsServer

/** The eKYC step's eID handoff from the launch: the eID screen, the card through the eID library's stand-in. */
@RunWith(RobolectricTestRunner::class)
class EidFlowTest {
    private val server = SnsServer().start().apply { documentFields["E_KYC"] = linkedMapOf("source_id" to true) }
    private val applicant = server.addApplicant("token-1", "ekyc", listOf("E_KYC"))

    @After
    fun tearDown() {
        EidCardReader.card = null
        SNSMobileSDK.shutdown()
        server.close()
    }

    /** The eKYC form sent with the eID source (NFC on unless [nfcOn] is false): the eID screen opens. */
    private fun eidScreen(card: EidCard, nfcOn: Boolean = true): Session {
        EidCardReader.card = card
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(nfcOn)
        val session = Session.launch(server, "token-1")
        assertTrue(session.awaitScreen() is EkycFragment)
        session.await { session.activity.window.decorView.allViews.firstOrNull { it is EditText && it.isShown } as EditText? }!!.setText("eid")
        session.tap(R.id.sns_primary_button)
        assertTrue(session.awaitScreen() is EidMainFragment)
        return session
    }

    private fun Session.awaitTitle(title: String) =
        await { screen?.view?.findViewById<TextView>(R.id.sns_title)?.text?.toString()?.takeIf { it == title } }!!

    /** Taps the screen's [button] as a user does (a hidden or disabled one refuses it). */
    private fun Session.tap(button: Int) = shadowOf(screen!!.requireView().findViewById<View>(button)).checkedPerformClick()

    /** Taps [button] once the eID screen shows [title]. */
    private fun Session.tap(title: String, button: Int = R.id.sns_primary_button) {
        awaitTitle(title)
        tap(button)
    }

    /** The entry open over the eID screen. */
    private fun Session.entry(): ViewGroup = await { activity.findViewById<ViewGroup>(R.id.sns_eid_entry)?.takeIf { it.childCount > 0 } }!!

    /** Types the secrets into the entry open over the eID screen and sends them. */
    private fun Session.enter(vararg secrets: Pair<Int, String>) {
        val entry = entry()
        secrets.forEach { (id, value) -> entry.findViewById<EditText>(id).apply { assertTrue(isShown) }.setText(value) }
        shadowOf(entry.findViewById<View>(R.id.sns_primary_button)).checkedPerformClick()
    }

    /** The message of the entry open over the eID screen, once it shows one. */
    private fun Session.entryMessage(): String? =
        await { entry().findViewById<TextView>(R.id.sns_eid_error).takeIf { it.isShown }?.text?.toString() }

    @Test
    fun thePinOnTheEidScreenCompletesTheSessionOnTheServerAndTheStep() {
        val session = eidScreen(EidCard(pin = "123456", can = "654321"))
        session.tap("Which PIN do you have?")
        session.tap("The service reads your ID card")
        // A wrong PIN: the entry again, with what the card said.
        session.enter(R.id.sns_eid_pin to "111111")
        assertEquals("Wrong PIN. You have two more tries.", session.entryMessage())
        session.enter(R.id.sns_eid_pin to "123456")
        session.await { session.screen as? StatusFragment }!!
        assertEquals("completed", applicant.ekycConfirmations.values.single().status)
        assertEquals(1, applicant.position)
    }

    @Test
    fun theTransportPinIsReplacedByTheNewPin() {
        val card = EidCard(pin = "12345", can = "654321")
        val session = eidScreen(card)
        session.tap("Which PIN do you have?", R.id.sns_secondary_button)
        // A wrong transport PIN: its change is entered again.
        session.enter(R.id.sns_eid_pin to "11111", R.id.sns_eid_new_pin to "246810")
        session.awaitTitle("Which PIN do you have?")
        session.enter(R.id.sns_eid_pin to "12345", R.id.sns_eid_new_pin to "246810")
        session.tap("Your PIN is set")
        session.awaitTitle("The service reads your ID card")
        assertEquals("246810", card.pin)
        assertEquals(0, applicant.position)
    }

    @Test
    fun theCardAsksForTheCanBeforeThePinsLastTry() {
        val session = eidScreen(EidCard(pin = "123456", can = "654321", triesLeft = 1))
        session.tap("Which PIN do you have?")
        session.tap("The service reads your ID card")
        session.enter(R.id.sns_eid_pin to "123456")
        session.tap("Enter the card access number")
        session.enter(R.id.sns_eid_can to "654321")
        session.await { session.screen as? StatusFragment }!!
        assertEquals(1, applicant.position)
    }

    @Test
    fun nfcOffShowsTheNfcDialogWhichLeadsToTheSettings() {
        val session = eidScreen(EidCard(pin = "123456", can = "654321"), nfcOn = false)
        val dialog = session.await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as AlertDialog? }!!
        assertEquals("NFC is off", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        shadowOf(dialog.getButton(AlertDialog.BUTTON_POSITIVE)).checkedPerformClick()
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(session.activity).nextStartedActivity.action)
    }

    @Test
    fun aCardBlockedOnThePinChangeIsUnblockedWithThePuk() {
        val card = EidCard(pin = "12345", can = "654321", triesLeft = 0)
        val session = eidScreen(card)
        session.tap("Which PIN do you have?", R.id.sns_secondary_button)
        session.enter(R.id.sns_eid_pin to "12345", R.id.sns_eid_new_pin to "246810")
        session.tap("Your card is locked")
        session.enter(R.id.sns_eid_pin to "1234567890")
        session.awaitTitle("Your PIN is unblocked")
        assertEquals(3, card.triesLeft)
    }
}

package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.core.presentation.nfc.NfcReadTest
import com.ixrevan.sns.internal.features.data.model.common.MrtdRequest
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import standin.sns.SnsServer

/**
 * The MRTD read screen, opened in the SDK's host as a document's chip read: a read from a fake
 * tag through to the server stand-in, NFC off or unavailable, a chip error with retry and skip.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NfcReadTest.FakeChip::class])
class MrtdReadTest {
    private val server = SnsServer().start()
    private val applicant = server.addApplicant("token-1", "basic-kyc", listOf("welcome"))
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
    }

    @After
    fun tearDown() {
        NfcReadTest.FakeChip.reset()
        SNSMobileSDK.shutdown()
        server.close()
    }

    private fun open(maxAttempts: Int = Int.MAX_VALUE): SnsStart.Session {
        val session = SnsStart.Session.launch(server, "token-1")
        assertNotNull(session.awaitScreen())
        session.activity.openDocument(MrtdRequest("PASSPORT", "ARM", "17", applicant.id, maxAttempts = maxAttempts, mrtdSeed = "L898902C<369080619406236"))
        assertEquals("Start scanning", session.await { button(session, R.id.sns_primary_button)?.takeIf { it == "Start scanning" } })
        return session
    }

    private fun button(session: SnsStart.Session, id: Int) =
        session.screen?.view?.findViewById<android.widget.TextView>(id)?.takeIf { it.isShown }?.text?.toString()

    private fun adapter() = adapter(app)

    companion object {
        fun adapter(app: android.content.Context) = shadowOf(NfcAdapter.getDefaultAdapter(app))

        /** A tag with IsoDep, as the reader mode hands it over. */
        internal fun tap(session: SnsStart.Session) {
            val tag = ReflectionHelpers.callStaticMethod<Tag>(
                Tag::class.java, "createMockTag",
                ClassParameter.from(ByteArray::class.java, byteArrayOf(1, 2, 3, 4)),
                ClassParameter.from(IntArray::class.java, intArrayOf(3)),
                ClassParameter.from(Array<Bundle>::class.java, arrayOf(Bundle())),
                ClassParameter.from(Long::class.javaPrimitiveType, 0L),
            )
            val adapter = adapter(session.activity)
            assertTrue(session.await { adapter.isInReaderMode.takeIf { it } } == true)
            adapter.dispatchTagDiscovered(tag)
        }
    }

    private fun result(session: SnsStart.Session) =
        session.await { session.screen?.view?.findViewById<android.widget.TextView>(R.id.sns_result_title)?.takeIf { it.isShown }?.text?.toString() }

    private fun message(dialog: android.app.Dialog) = dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun readOfAFakeTagReachesTheServerAndTheScreenFinishes() {
        adapter().setEnabled(true)
        val session = open()
        session.click(R.id.sns_primary_button)
        tap(session)
        assertEquals("Chip read", result(session))
        assertEquals(NfcReadTest.FakeChip.MRZ, applicant.chipReads["17"])
        // 3 s after the read the screen finishes, back to the step below it.
        assertTrue(session.await { session.screen?.takeIf { it !is MrtdReadFragment } } != null)
    }

    @Test
    fun nfcOffOrUnavailableAsksToTurnItOn() {
        adapter().setEnabled(false)
        val session = open()
        session.click(R.id.sns_primary_button)
        val dialog = session.await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!
        assertEquals("Turn on NFC to scan the chip.", message(dialog))
        assertTrue(!adapter().isInReaderMode)
        // Turned on: the dialog goes and the screen listens.
        adapter().setEnabled(true)
        app.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_ON))
        assertTrue(session.await { adapter().isInReaderMode.takeIf { it } } == true)
        assertTrue(!dialog.isShowing)

        ShadowNfcAdapter.setNfcHardwareExists(false)
        val other = open()
        other.click(R.id.sns_primary_button)
        assertEquals("Turn on NFC to scan the chip.", other.await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== dialog } }?.let(::message))
    }

    @Test
    fun chipErrorOffersRetryThenSkipReportsTheRefusal() {
        adapter().setEnabled(true)
        val session = open(maxAttempts = 2)
        session.click(R.id.sns_primary_button)
        NfcReadTest.FakeChip.status = 0x6F00
        tap(session)
        assertEquals("The chip could not be read", result(session))
        assertEquals("Try again", button(session, R.id.sns_primary_button))

        session.click(R.id.sns_primary_button)
        NfcReadTest.FakeChip.status = 0x6982
        tap(session)
        // Refused access data: no retry, and skip after the second read.
        assertEquals("Skip", session.await { button(session, R.id.sns_secondary_button)?.takeIf { it == "Skip" } })
        assertEquals(null, button(session, R.id.sns_primary_button))
        session.click(R.id.sns_secondary_button)
        assertEquals(listOf("mrtdAccessDataRejected"), session.await { applicant.nfcErrors.toList().takeIf { it.isNotEmpty() } })
        assertTrue(applicant.chipReads.isEmpty())
    }
}

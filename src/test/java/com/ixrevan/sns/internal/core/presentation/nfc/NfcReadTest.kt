package com.ixrevan.sns.internal.core.presentation.nfc

import android.content.pm.PackageManager
import android.nfc.Tag
import android.nfc.tech.IsoDep
import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.MRTDError
import com.ixrevan.sns.internal.features.data.model.common.ApplicantDocument
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.domain.UploadProgressReporter
import com.ixrevan.sns.internal.features.domain.UploadTracker
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdReadSuccess
import java.io.File
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.NfcMrtdResult
import com.ixrevan.sns.internal.features.data.model.common.remote.DocumentMeta
import com.ixrevan.sns.internal.features.data.model.common.remote.DocumentRequestData
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdChecker
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import com.ixrevan.sns.internal.features.data.model.common.MrtdRequest
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdAvailabilityChecker
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdErrorReporter
import com.ixrevan.sns.internal.features.domain.mrtd.ReadMrtdUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBasicTagTechnology
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.util.ReflectionHelpers
import standin.sns.SnsServer

/**
 * The NFC read state machine on a fake chip: a read through to the server stand-in, and chip
 * errors (refused access, a lost chip) followed by a retry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NfcReadTest.FakeChip::class])
class NfcReadTest {
    private val server = SnsServer().start()
    private val applicant = server.addApplicant("token-1", "basic-kyc", listOf("IDENTITY"))
    private val core = CoreDependencies(RuntimeEnvironment.getApplication(), AppSettingsImpl(server.baseUrl, "token-1"))
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val request = MrtdRequest("PASSPORT", "ARM", "17", applicant.id, mrtdSeed = "L898902C<369080619406236")
    private val errors = mutableListOf<Throwable>()
    private val model = NfcReadViewModel(scope, SavedStateHandle(), request, ReadMrtdUseCase(core, request)) { errors += it }
    private val isoDep = ReflectionHelpers.callConstructor(IsoDep::class.java, ReflectionHelpers.ClassParameter.from(Tag::class.java, null))

    @After
    fun tearDown() {
        scope.cancel()
        core.shutdown()
        server.close()
        FakeChip.reset()
    }

    private fun read(): NfcState = runBlocking {
        model.startListening()
        withTimeout(5000) { model.state.first { it == NfcListeningState } }
        // As the presenter does for a tag.
        model.attempt += 1
        model.readingStep = ReadingStep.READING
        model.readNfcCoroutine(isoDep)
        withTimeout(5000) { model.state.first { it == NfcActiveState || it == NfcErrorState }!! }
    }

    @Test
    fun readOfAFakeChipReachesTheServer() {
        assertEquals(NfcActiveState, read())
        assertEquals(100, model.progress)
        assertEquals(FakeChip.MRZ, applicant.chipReads["17"])
        // DG2 took several reads.
        assertTrue(FakeChip.reads > 3)
    }

    @Test
    fun chipErrorsShowTheErrorAndARetryReads() {
        FakeChip.status = 0x6982
        assertEquals(NfcErrorState, read())
        assertTrue(model.isLastErrorAccessRejected)
        FakeChip.status = 0x6F00
        assertEquals(NfcErrorState, read())
        assertFalse(model.isLastErrorAccessRejected)
        assertTrue(model.hasFailedAttempts)
        assertTrue(applicant.chipReads.isEmpty())

        FakeChip.status = 0x9000
        assertEquals(NfcActiveState, read())
        assertEquals(3, model.attempt)
        assertEquals(FakeChip.MRZ, applicant.chipReads["17"])
        assertTrue(errors.isEmpty())

        runBlocking { MrtdErrorReporter(core).reportError(applicant.id, "PASSPORT", "ARM", MRTDError.AccessDataRejected).getOrThrow() }
        assertEquals(listOf("mrtdAccessDataRejected"), applicant.nfcErrors)
    }

    @Test
    fun nfcAvailabilityReportsAMissingAdapter() = runBlocking {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        assertTrue(MrtdAvailabilityChecker(core).checkAvailability(request))
        assertTrue(applicant.nfcErrors.isEmpty())

        ShadowNfcAdapter.setNfcHardwareExists(false)
        assertFalse(MrtdAvailabilityChecker(core).checkAvailability(request))
        assertEquals(listOf("mrtdHardwareUnavailable"), applicant.nfcErrors)
    }

    @Test
    fun checkAfterACaptureBuildsTheReadConfig() = runBlocking {
        server.config = buildJsonObject { put("clientSettings", buildJsonObject { put("clientId", "c1"); put("clientUrl", "https://reader.test/") }) }
        val checker = MrtdChecker(core)
        val passport = Document(DocumentType("IDENTITY"))
        // The upload of a passport whose MRZ the server knows gets the chip's access seed; its chip is read.
        applicant.mrz["PASSPORT"] = FakeChip.MRZ
        val file = File.createTempFile("front", ".jpg").apply { writeBytes(ByteArray(16)); deleteOnExit() }
        val meta = core.applicantRepository.value.submit("PASSPORT", file, "IDENTITY", IdentitySide.Front, mapOf("country" to "ARM"), null,
            UploadProgressReporter(CapturedFile(file), UploadTracker("IDENTITY") { _, _, _ -> }))
        val seeded = checker.checkMrtd(passport, ApplicantDocument("PASSPORT", "optional"), arrayListOf(meta)).getOrThrow()
        assertEquals(MrtdRequest("PASSPORT", "ARM", meta.imageId, documentType = passport, mrtdSeed = "L898902C3674081221204159"), seeded)
        assertEquals(MrtdReadSuccess, ReadMrtdUseCase(core, seeded as MrtdRequest).read(isoDep) {})
        assertEquals(FakeChip.MRZ, applicant.chipReads[meta.imageId])

        val basic = DocumentRequestData(kind = "basic", mrtdSeed = "L898902C<369080619406236", maxAttempts = 3)

        // A reader session leads, the seed is its fallback.
        val session = basic.copy(kind = "kinegram", documentNumber = "L898902C", birthDate = "690806", expirationDate = "940623", sessionId = "s1")
        val kinegram = checker.checkMrtd(passport, ApplicantDocument("PASSPORT"), arrayListOf(DocumentMeta(17, idDocType = "PASSPORT", country = "ARM", requestData = session))).getOrThrow() as NfcMrtdResult
        assertEquals("https://reader.test/" to "s1", kinegram.clientUrl to kinegram.sessionId)
        assertEquals(basic.mrtdSeed, (kinegram.fallback as MrtdRequest).mrtdSeed)

        // Required without access data: refused and reported.
        assertTrue(checker.checkMrtd(passport, ApplicantDocument("PASSPORT", "required"), arrayListOf(DocumentMeta(17, idDocType = "PASSPORT", country = "ARM"))).isFailure)
        assertEquals(listOf("mrtdAccessDataMissing"), applicant.nfcErrors)
    }

    /** An eMRTD chip: answers SELECT and READ BINARY from its files, or [status] for the files. */
    @Implements(IsoDep::class)
    class FakeChip : ShadowBasicTagTechnology() {
        @Implementation
        protected fun __constructor__(tag: Tag?) {
        }

        @Implementation
        protected fun transceive(apdu: ByteArray): ByteArray {
            val ok = byteArrayOf(0x90.toByte(), 0x00)
            return when (apdu[1].toInt() and 0xFF) {
                0xA4 -> if (apdu[2].toInt() == 4) ok else {
                    val fid = (apdu[5].toInt() and 0xFF) shl 8 or (apdu[6].toInt() and 0xFF)
                    selected = files[fid]
                    when {
                        status != 0x9000 -> byteArrayOf((status shr 8).toByte(), status.toByte())
                        selected == null -> byteArrayOf(0x6A, 0x82.toByte())
                        else -> ok
                    }
                }
                0xB0 -> {
                    reads++
                    val file = selected!!
                    val offset = (apdu[2].toInt() and 0xFF) shl 8 or (apdu[3].toInt() and 0xFF)
                    file.copyOfRange(offset, minOf(file.size, offset + (apdu[4].toInt() and 0xFF))) + ok
                }
                else -> byteArrayOf(0x6D, 0x00)
            }
        }

        companion object {
            const val MRZ = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<L898902C36UTO7408122F1204159ZE184226B<<<<<10"
            private val dg1 = MRZ.encodeToByteArray().let { mrz ->
                byteArrayOf(0x61, (mrz.size + 3).toByte(), 0x5F, 0x1F, mrz.size.toByte()) + mrz
            }
            private val dg2 = byteArrayOf(0x75, 0x82.toByte(), 0x01, 0xF4.toByte()) + ByteArray(500) { it.toByte() }
            private val files = mapOf(0x011E to byteArrayOf(0x60, 0x02, 0x01, 0x02), 0x0101 to dg1, 0x0102 to dg2)
            var status = 0x9000
            var reads = 0
            private var selected: ByteArray? = null

            fun reset() {
                status = 0x9000
                reads = 0
            }
        }
    }
}

package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.internal.core.analytics.AnalyticsEvents
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LoggerType
import com.ixrevan.sns.internal.log.cacher.CacherRegistry
import com.ixrevan.sns.internal.features.data.model.common.DocumentFetchItem
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.DocumentTypeInfo
import com.ixrevan.sns.internal.features.data.model.common.Failure
import com.ixrevan.sns.internal.features.data.model.common.Success
import com.ixrevan.sns.internal.features.domain.documents.DocumentSideness
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import standin.sns.SnsServer
import java.io.File

/**
 * The SDK's domain use cases against the server stand-in, created by the service locator.
 */
@RunWith(RobolectricTestRunner::class)
class SnsDomainTest {
    private val server = SnsServer().start()
    private val applicant = server.addApplicant("token-1", "basic-kyc", listOf("IDENTITY"))
    private val core = CoreDependencies(RuntimeEnvironment.getApplication(), AppSettingsImpl(server.baseUrl, "token-1"))

    @After
    fun tearDown() {
        core.shutdown()
        server.close()
    }

    @Test
    fun documentIsResolvedFromTheRequiredDocumentsAndTheCountrySettings() = runBlocking {
        server.config = Json.parseToJsonElement(
            """{"countries":{"ARM":{"PASSPORT":{"doubleSided":false},"ID_CARD":{"doubleSided":true}}}}"""
        ).jsonObject
        core.dynamicRepository.value.awaitConfig(true)
        val identity = core.applicantRepository.value.loadApplicant().documents().items.single()

        // Two types fit the only country: the country is taken, its sides disagree.
        applicant.idDocTypes["IDENTITY"] = listOf("ID_CARD", "PASSPORT")
        assertEquals(
            SidenessResult(DocumentSideness.UNKNOWN, "ARM", "PASSPORT"),
            core.documentResolver.value.resolve(identity, null),
        )
        // One type: it and its sides, once the applicant is reloaded.
        applicant.idDocTypes["IDENTITY"] = listOf("ID_CARD")
        core.dynamicRepository.value.refreshApplicant(true)
        assertEquals(
            SidenessResult(DocumentSideness.DOUBLE, "ARM", "ID_CARD"),
            core.documentResolver.value.resolve(identity, null),
        )
        assertEquals(DocumentType("IDENTITY"), identity.docType)
    }

    @Test
    fun actionIsConfirmedAndItsResourceDeletedOnTheServer() = runBlocking {
        val repository = core.applicantRepository.value
        val file = File.createTempFile("front", ".jpg").apply { writeBytes(ByteArray(100)); deleteOnExit() }
        val meta = repository.submit("PASSPORT", file, "IDENTITY", null, emptyMap(), null,
            UploadProgressReporter(CapturedFile(file), UploadTracker("IDENTITY") { _, _, _ -> }))

        val common = core.commonDataSource.value
        assertTrue(DeleteActionUseCase(common, repository).delete(meta.id.toString()).isSuccess)
        assertTrue(applicant.uploads.isEmpty())
        assertTrue(ConfirmActionUseCase(common).confirm(applicant.id, repository).isSuccess)
        assertEquals("pending", applicant.reviewStatus)
        // A resource the server doesn't hold: the failure is the server's error, mapped.
        val failure = DeleteActionUseCase(common, repository).delete(meta.id.toString()).exceptionOrNull()
        assertEquals("no resource ${meta.id}", failure?.message)
    }

    @Test
    fun poaSettingsAreTheVariantOfTheApplicantsMetadataElseTheDefault() = runBlocking {
        server.addApplicant("token-3", "poa", listOf("PROOF_OF_RESIDENCE")).apply {
            stepTokens["PROOF_OF_RESIDENCE"] = "poa-1"
            metadata = Json.parseToJsonElement("""{"key":"ARM"}""").jsonObject
        }
        server.poaStepSettings["poa-1"] = Json.parseToJsonElement(
            """{"item":{"idDocType":"UTILITY_BILL"},"items":{"ARM":{"idDocType":"BANK_STATEMENT","autoProceed":true}}}"""
        ).jsonObject
        core.settings.put("token-3")
        val poa = core.applicantRepository.value.loadApplicant().documentOf(DocumentType("PROOF_OF_RESIDENCE"))!!
        val fetcher = ApplicantDataFetcher(poa, core.applicantRepository.value, core.dynamicRepository.value)

        assertEquals(DocumentFetchItem("BANK_STATEMENT", null, true), fetcher.fetch().getOrThrow())
        server.applicants.getValue("token-3").metadata = null
        core.dynamicRepository.value.refreshApplicant(true)
        assertEquals(DocumentFetchItem("UTILITY_BILL", null), fetcher.fetch().getOrThrow())
        // Without settings for the step the server's refusal is the failure.
        server.poaStepSettings.clear()
        assertEquals(404, (fetcher.fetch().exceptionOrNull() as HttpException).code())
    }

    @Test
    fun documentOptionsFollowTheCountrysDocumentsThatTheStepTakes() = runBlocking {
        server.config = Json.parseToJsonElement(
            """{"countryDocuments":{"ARM":{"PASSPORT":{},"DRIVERS":{},"ID_CARD":{}}},"settings":{"countries":{"ARM":"Armenia"}}}"""
        ).jsonObject
        applicant.idDocTypes["IDENTITY"] = listOf("ID_CARD", "PASSPORT")
        val options = DynamicOptionsUseCase(core)

        assertEquals(
            CountryDocumentsResult("ARM", listOf(DocumentTypeInfo("PASSPORT"), DocumentTypeInfo("ID_CARD"))),
            options.execute(ScreenCallback("ARM", "IDENTITY")),
        )
        // A country that the settings don't list is dropped, and with it the documents.
        assertEquals(CountryDocumentsResult(null, emptyList()), options.execute(ScreenCallback("FRA", "IDENTITY")))
    }

    @Test
    fun videoSelfieIsUploadedUnderItsStepAndAFailureIsReturned() = runBlocking {
        server.addApplicant("token-2", "selfie", listOf("SELFIE"))
        core.settings.put("token-2")
        val selfie = core.applicantRepository.value.loadApplicant().documentOf(DocumentType("SELFIE"))!!
        val file = File.createTempFile("selfie", ".mp4").apply { writeBytes(ByteArray(1000)); deleteOnExit() }
        val uploader = VideoSelfieUploader(core)

        val result = uploader.processInternal(VideoSelfieCapture(selfie, null, file, "Grüß Gott")) as Success
        val upload = server.applicants.getValue("token-2").uploads.single()
        assertEquals("SELFIE", upload.idDocSetType)
        val single = (result.value as List<*>).single() as UploadResult
        assertEquals(null to upload.id, single.key to single.doc?.id)

        // An applicant the server doesn't know: its reply is the failure.
        core.settings.put("token-unknown")
        val failure = uploader.processInternal(VideoSelfieCapture(selfie, null, file, "Grüß Gott")) as Failure
        assertEquals("unknown access token", (failure.error as SNSException.Api).description)
    }

    @Test
    fun initEventReportsTheRootCheckAsIsRootedAndTheSetupFollowsTheAnalyticsFlag() = runBlocking {
        // pom.xml puts target/sns-root-bin first on the test JVM's PATH: an su there roots the device.
        File("target/sns-root-bin").apply { mkdirs() }.resolve("su").writeText("#!/bin/sh\n")
        core.dynamicRepository.value.awaitConfig(true)
        core.eventCacher.value
        val logging = core.loggingInitializer.value
        assertEquals(false, core.commonDataSource.value.isAnalyticsEnabled())

        InitAnalyticsLambda(logging, dkaEnabled = false)()
        val event = sentEvent("Sdk/Init")
        assertTrue(""""isRooted":"true"""" in event["payload"]!!.jsonPrimitive.content)

        // With the flag off, the setup stops the collection: a critical event goes, the next init event doesn't.
        try {
            logging.setup()
            InitAnalyticsLambda(logging, dkaEnabled = false)()
            AnalyticsEvents.send(AnalyticsEvents.Event("Marker", emptyMap(), true))
            sentEvent("Marker")
            assertEquals(1, server.serviceLog.count { "Sdk/Init" in it.second.toString() })
        } finally {
            AppLogger.loggers.remove(LoggerType.KIBANA)
            CacherRegistry.sinks.removeAll { it.name == "SNSServiceLog" }
            AnalyticsEvents.setEnabled(RuntimeEnvironment.getApplication(), true)
            File("target/sns-root-bin/su").delete()
        }
    }

    private suspend fun sentEvent(name: String) = withTimeout(10_000) {
        while (server.serviceLog.none { it.second["event"]?.jsonPrimitive?.content == name }) {
            core.pendingReportSender.send()
            delay(50)
        }
        server.serviceLog.single { it.second["event"]?.jsonPrimitive?.content == name }.second
    }
}

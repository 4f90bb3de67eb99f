package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.domain.documents.DocumentSideness
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
}

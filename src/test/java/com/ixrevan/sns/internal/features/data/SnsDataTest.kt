package com.ixrevan.sns.internal.features.data

import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.model.common.ReviewStatusType
import com.ixrevan.sns.internal.features.data.repository.dynamic.ApplicantPollingConfig
import com.ixrevan.sns.internal.features.data.repository.socket.WebSocketRepository.ConnectionState
import com.ixrevan.sns.internal.features.domain.AcceptAgreementUseCase
import com.ixrevan.sns.internal.features.domain.UploadProgressReporter
import com.ixrevan.sns.internal.features.domain.UploadTracker
import com.ixrevan.sns.internal.features.domain.documents.DocumentStatus
import com.ixrevan.sns.internal.features.domain.documents.UploadingState
import com.ixrevan.sns.internal.features.domain.navigation.model.Identity
import com.ixrevan.sns.internal.features.domain.navigation.model.VerificationInProgressStep
import com.ixrevan.sns.internal.features.domain.navigation.model.WelcomeStep
import com.ixrevan.sns.internal.ff.FeatureFlags
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import standin.sns.SnsServer
import java.io.File
import java.io.IOException

/**
 * The SDK's data layer against the server stand-in, through the service locator.
 */
@RunWith(RobolectricTestRunner::class)
class SnsDataTest {
    private val server = SnsServer().start()
    private val applicant = server.addApplicant("token-1", "basic-kyc", listOf("welcome", "IDENTITY"))
    private val core = CoreDependencies(RuntimeEnvironment.getApplication(), AppSettingsImpl(server.baseUrl, "token-1"))

    @After
    fun tearDown() {
        core.shutdown()
        server.close()
        FeatureFlags.update(emptyMap())
    }

    @Test
    fun navigationMovesNextAndBackAlongTheLevel() = runBlocking {
        val navigation = core.navigationRepository.value
        val first = navigation.fetchNavigation(true).getOrThrow()
        assertEquals(WelcomeStep, first.step.stepType)
        assertEquals("basic-kyc", first.applicantReview?.levelName)

        val second = navigation.moveNavigation(first.version).getOrThrow()
        assertEquals(Identity("IDENTITY"), second.step.stepType)
        assertTrue(second.navigation.canGoBack)
        // The document step isn't done without an upload, and a stale version is refused.
        assertEquals(400, (navigation.moveNavigation(second.version).exceptionOrNull() as HttpException).code())
        assertEquals(409, (navigation.resetNavigation(first.version).exceptionOrNull() as HttpException).code())

        val back = navigation.resetNavigation(second.version).getOrThrow()
        assertEquals(WelcomeStep, back.step.stepType)
        assertEquals(listOf("GET /resources/sdk/state?full=true", "POST /resources/sdk/next"), server.requests.take(2))
    }

    @Test
    fun uploadReportsProgressAndIsReadBack() = runBlocking {
        val bytes = ByteArray(600_000) { (it % 251).toByte() }
        val file = File.createTempFile("front", ".jpg").apply { writeBytes(bytes); deleteOnExit() }
        val states = mutableListOf<Any>()
        val tracker = UploadTracker("IDENTITY") { _, state, _ -> states += state }
        val captured = CapturedFile(file, side = IdentitySide.Front)

        val meta = core.applicantRepository.value.submit("PASSPORT", file, "IDENTITY", IdentitySide.Front, mapOf("country" to "ARM"), null, UploadProgressReporter(captured, tracker))

        assertEquals(DocumentStatus.UPLOADED, states.last())
        assertTrue(states.any { it is UploadingState })
        assertEquals(100, tracker.progressByDocument[captured])
        val stored = server.applicants.getValue("token-1").uploads.single()
        assertEquals("FRONT_SIDE", stored.metadata["idDocSubType"].toString().trim('"'))
        val readBack = core.resourceApi.getApplicantImage(meta.id).body()!!.bytes()
        assertArrayEquals(bytes, readBack)
        val document = core.dynamicRepository.value.getApplicantInfo(true).requiredIdDocs().documents.single()
        assertEquals(listOf(meta.id.toString()), document.result?.imageIds)
        assertEquals("ARM", document.country)
        // The uploaded document is on the applicant, so the step can be left.
        val navigation = core.navigationRepository.value
        val identity = navigation.moveNavigation(navigation.fetchNavigation(false).getOrThrow().version).getOrThrow()
        assertTrue(identity.navigation.canGoForward)
        assertEquals(VerificationInProgressStep, navigation.moveNavigation(identity.version).getOrThrow().step.stepType)
    }

    @Test
    fun socketEventRefreshesTheApplicant() = runBlocking {
        server.strings["en"] = mapOf("sns_title" to "Hello")
        server.featureFlags["androidApplicantPollingConfig"] = """{"periodSec":7}"""
        core.start()
        val dynamic = core.dynamicRepository.value
        withTimeout(10_000) {
            core.webSocketRepository.value.connectionState.first { it == ConnectionState.CONNECTED }
            // Opening the socket loads the applicant, config, feature flags and strings.
            val loaded = dynamic.state.filterNotNull().first { it.strings.getOrNull() != null }
            assertEquals(ReviewStatusType.Init, loaded.applicant.getOrThrow().review.reviewStatus)
            assertEquals("Hello", loaded.strings.getOrThrow().getString("sns_title"))
            assertEquals(7L, ApplicantPollingConfig.loader.pollingConfig.periodSec)
            server.review("token-1", "GREEN")
            val reviewed = dynamic.state.filterNotNull().first { it.applicant.getOrNull()?.review?.reviewStatus == ReviewStatusType.Completed }
            assertEquals("GREEN", reviewed.applicant.getOrThrow().review.reviewAnswer)
        }
    }

    @Test
    fun aSocketThatTheServerDroppedIsOpenedAgainAndItsEventsRefreshTheApplicant() = runBlocking {
        core.start()
        val dynamic = core.dynamicRepository.value
        withTimeout(10_000) {
            core.webSocketRepository.value.connectionState.first { it == ConnectionState.CONNECTED }
            dynamic.state.filterNotNull().first { it.applicant.getOrNull() != null }
            val dropped = applicant.sockets.toList()
            dropped.forEach { it.close() }
            while (applicant.sockets.none { it !in dropped }) delay(50)
            server.review("token-1", "GREEN")
            val reviewed = dynamic.state.filterNotNull().first { it.applicant.getOrNull()?.review?.reviewStatus == ReviewStatusType.Completed }
            assertEquals("GREEN", reviewed.applicant.getOrThrow().review.reviewAnswer)
        }
    }

    @Test
    fun agreementIsAcceptedAndErrorsAreMapped() = runBlocking {
        val useCase = AcceptAgreementUseCase(core)
        val repository = core.applicantRepository.value
        val model = core.dynamicRepository.value.getApplicantInfo(true)
        assertTrue(useCase.acceptAgreement(repository, model, listOf("terms"), force = false).isSuccess)
        assertEquals("terms", core.dynamicRepository.value.applicantKeeper.state.value.getOrThrow().agreement?.code)
        assertEquals(1, server.applicants.getValue("token-1").agreements.size)

        // An error reply keeps the server's description and code; a lost connection its cause.
        core.settings.put("expired-token")
        val api = useCase.acceptAgreement(repository, model, listOf("terms"), force = true).exceptionOrNull() as SNSException.Api
        assertEquals(401, api.errorCode)
        assertEquals("unknown access token", api.description)
        server.close()
        val dropped = useCase.acceptAgreement(repository, model, listOf("terms"), force = true).exceptionOrNull()
        assertTrue("$dropped ${dropped?.cause}", dropped is SNSException.Unknown && dropped.cause is IOException)
    }
}

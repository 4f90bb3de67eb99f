package com.ixrevan.sns.internal.features.data

import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.model.common.ReviewStatusType
import com.ixrevan.sns.internal.features.data.repository.socket.WebSocketRepository.ConnectionState
import com.ixrevan.sns.internal.features.domain.UploadProgressReporter
import com.ixrevan.sns.internal.features.domain.UploadTracker
import com.ixrevan.sns.internal.features.domain.documents.DocumentStatus
import com.ixrevan.sns.internal.features.domain.documents.UploadingState
import com.ixrevan.sns.internal.features.domain.navigation.model.Identity
import com.ixrevan.sns.internal.features.domain.navigation.model.VerificationInProgressStep
import com.ixrevan.sns.internal.features.domain.navigation.model.WelcomeStep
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
        // The uploaded document is on the applicant, so the step can be left.
        val navigation = core.navigationRepository.value
        val identity = navigation.moveNavigation(navigation.fetchNavigation(false).getOrThrow().version).getOrThrow()
        assertTrue(identity.navigation.canGoForward)
        assertEquals(VerificationInProgressStep, navigation.moveNavigation(identity.version).getOrThrow().step.stepType)
    }

    @Test
    fun socketEventRefreshesTheApplicant() = runBlocking {
        core.start()
        val dynamic = core.dynamicRepository.value
        withTimeout(10_000) {
            core.webSocketRepository.value.connectionState.first { it == ConnectionState.CONNECTED }
            // Opening the socket loads the applicant, config and strings.
            assertEquals(ReviewStatusType.Init, dynamic.state.filterNotNull().first().applicant.getOrThrow().review.reviewStatus)
            server.review("token-1", "GREEN")
            val reviewed = dynamic.state.filterNotNull().first { it.applicant.getOrNull()?.review?.reviewStatus == ReviewStatusType.Completed }
            assertEquals("GREEN", reviewed.applicant.getOrThrow().review.reviewAnswer)
        }
    }
}

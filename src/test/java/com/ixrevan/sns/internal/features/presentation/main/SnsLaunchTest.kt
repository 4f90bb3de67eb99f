package com.ixrevan.sns.internal.features.presentation.main

import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.data.model.SNSCompletionResult
import com.ixrevan.sns.core.data.model.SNSSDKState
import com.ixrevan.sns.internal.features.presentation.error.ErrorFragment
import com.ixrevan.sns.internal.features.presentation.intro.IntroFragment
import com.ixrevan.sns.internal.features.presentation.restrictions.RestrictionsFragment
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.sns.SnsServer

/** The SDK launched against the server stand-in, through its host activity and server navigation. */
@RunWith(RobolectricTestRunner::class)
class SnsLaunchTest {
    private val server = SnsServer().start()

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        SNSMobileSDK.tokenExpirationHandler = null
        server.close()
    }

    @Test
    fun welcomeIntroThenCompletionReachesTheCompleteHandler() {
        val applicant = server.addApplicant("token-1", "basic", listOf("welcome"))
        val session = Session.launch(server, "token-1")

        assertTrue(session.awaitScreen() is IntroFragment)
        assertEquals("Start", session.text(R.id.sns_primary_button))
        session.click(R.id.sns_primary_button)

        assertTrue(session.awaitScreen() is StatusFragment)
        assertEquals(1, applicant.position)
        assertEquals("pending", applicant.reviewStatus)
        assertEquals("Documents sent", session.text(R.id.sns_title))
        assertEquals(SNSSDKState.Pending, SNSMobileSDK.getState())
        session.click(R.id.sns_primary_button)

        assertEquals(SNSCompletionResult.SuccessTermination, session.await { session.result })
        assertNull(SNSMobileSDK.dependencies)
        assertTrue(session.activity.isFinishing)
        // The device fingerprint was captured once the applicant was known.
        assertTrue(ShadowLog.getLogsForTag("Fisherman").any { it.msg.matches(Regex("FP collected, visitorId: [0-9a-f-]{36}")) })
    }

    @Test
    fun withNoNetworkAtLaunchTheErrorScreenShowsItsOwnTextsAndRetriesOnceTheNetworkIsBack() {
        server.addApplicant("token-1", "basic", listOf("welcome"))
        server.offline = true
        val session = Session.launch(server, "token-1")

        assertTrue(session.awaitScreen() is ErrorFragment)
        assertEquals("Retry", session.text(R.id.sns_primary_button))
        server.offline = false
        shadowOf(session.screen!!.requireView().findViewById<android.view.View>(R.id.sns_primary_button)).checkedPerformClick()
        assertTrue(session.awaitScreen() is IntroFragment)
        assertEquals("Start", session.text(R.id.sns_primary_button))
        // The session's live data runs as in a launch with network: the step's status arrives.
        session.click(R.id.sns_primary_button)
        assertTrue(session.awaitScreen() is StatusFragment)
        assertEquals("Documents sent", session.text(R.id.sns_title))
        assertEquals("We are checking your documents.", session.text(R.id.sns_subtitle))
    }

    @Test
    fun restrictedApplicantSeesRestrictionsAndReloadRefetches() {
        val applicant = server.addApplicant("token-1", "basic", listOf("welcome"))
        applicant.restriction = "country"
        val session = Session.launch(server, "token-1")

        assertTrue(session.awaitScreen() is RestrictionsFragment)
        assertEquals("Not available in your country", session.text(R.id.sns_error_title))
        assertEquals("Reload", session.text(R.id.sns_primary_button))

        // Still restricted, for another reason: the reload shows it.
        applicant.restriction = "vpn"
        session.click(R.id.sns_primary_button)
        assertEquals("Turn off your VPN", session.await { session.text(R.id.sns_error_title)?.takeIf { it.contains("VPN") } })

        // Lifted: the navigation starts again at the level's first step.
        applicant.restriction = null
        session.click(R.id.sns_primary_button)
        assertTrue(session.awaitScreen() is IntroFragment)
        assertEquals(2, server.requests.count { it.startsWith("GET /resources/sdk/state") && !it.endsWith("full=true") })
        // The verification goes on, also past the SDK's completion delay: Start leads to the status.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        session.click(R.id.sns_primary_button)
        assertTrue(session.awaitScreen() is StatusFragment)
        assertNull(session.result)
    }

    @Test
    fun expiredTokenAsksForANewOneAndNavigationStartsAgain() {
        server.addApplicant("token-2", "basic", listOf("welcome"))
        val asked = mutableListOf<String>()
        SNSMobileSDK.tokenExpirationHandler = com.ixrevan.sns.core.data.listener.TokenExpirationHandler { "token-2".also { asked += it } }
        val session = Session.launch(server, "token-1")

        assertTrue(session.awaitScreen() is IntroFragment)
        assertEquals(listOf("token-2"), asked)
        assertEquals("token-2", SNSMobileSDK.dependencies!!.settings.token)
        assertEquals(2, server.requests.count { it == "GET /resources/sdk/state?full=true" })
    }

    @Test
    fun serverErrorShowsTheErrorScreenAndRetryFetchesAgain() {
        server.addApplicant("token-1", "basic", listOf("welcome"))
        val session = Session.launch(server, "token-1")
        assertTrue(session.awaitScreen() is IntroFragment)

        // The applicant changed on the server: the next move's version is stale and refused.
        server.review("token-1", "GREEN")
        session.click(R.id.sns_primary_button)
        assertTrue(session.awaitScreen() is ErrorFragment)
        assertEquals("That didn't work", session.text(R.id.sns_title))

        // The state is fetched again; the welcome's intro was already accepted, so it moves on.
        session.click(R.id.sns_primary_button)
        val next = session.awaitScreen()
        assertTrue("$next", next is StatusFragment)
        assertEquals(2, server.requests.count { it == "POST /resources/sdk/next" })
    }

    @Test
    fun launchStartsTheServiceLogAndSendsTheInitEventWhenTheConfigAllowsAnalytics() {
        server.config = buildJsonObject { put("analyticsEnabled", true) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET)
        server.addApplicant("token-1", "basic", listOf("welcome"))
        val session = Session.launch(server, "token-1")

        val init = session.await { server.serviceLog.firstOrNull { it.first == "event" && "Sdk/Init" in "${it.second}" } }
        assertTrue("$init", "isXmlThemeUsed" in "${init?.second}")
        // The SDK's log lines go to the server too now, under their level.
        AppLogger.i("SnsLaunchTest", "service log line")
        assertNotNull(session.await { server.serviceLog.firstOrNull { it.first == "info" && "service log line" in "${it.second}" } })

        // Each line goes once, also the lines logged while the network is cut, once it is back.
        repeat(20) { AppLogger.i("SnsLaunchTest", "line $it") }
        server.offline = true
        repeat(20) { AppLogger.i("SnsLaunchTest", "cut $it") }
        Thread.sleep(500)
        server.offline = false
        AppLogger.i("SnsLaunchTest", "back")
        session.await { server.serviceLog.count { "SnsLaunchTest" in "${it.second}" }.takeIf { it >= 42 } }
        Thread.sleep(500)
        val lines = server.serviceLog.map { "${it.second}" }
        assertEquals(lines.size, lines.toSet().size)
        assertEquals((listOf("service log line", "back") + List(20) { "line $it" } + List(20) { "cut $it" }).sorted(),
            server.serviceLog.filter { "SnsLaunchTest" in "${it.second["tag"]}" }.map { it.second["message"]!!.jsonPrimitive.content }.sorted())
        // The sender's own failures during the cut went to logcat only.
        assertTrue(lines.none { "SinkWrapper" in it } && ShadowLog.getLogsForTag("SinkWrapper").isNotEmpty())
    }
}

package com.ixrevan.sns.internal.core.exception

import com.ixrevan.sns.internal.core.common.SNSSession
import com.ixrevan.sns.internal.core.common.SNSSessionHolder
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.log.cacher.CacherRegistry
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.sns.SnsServer

@RunWith(RobolectricTestRunner::class)
class CrashReportingTest {
    private val server = SnsServer().start()
    private val context = RuntimeEnvironment.getApplication()
    private val core = CoreDependencies(context, AppSettingsImpl(server.baseUrl, "token-1"))
    private val previous = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous)
        CacherRegistry.sinks.clear()
        core.shutdown()
        server.close()
    }

    private fun crash(className: String, message: String) = IllegalStateException(message).apply {
        stackTrace = arrayOf(StackTraceElement(className, "run", className.substringAfterLast('.') + ".kt", 7))
    }

    @Test
    fun sdkCrashIsReportedToTheSessionServerAndEveryCrashIsPassedOn() {
        val passedOn = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn += e }
        SNSSessionHolder.set(SNSSession(server.baseUrl))
        ExceptionHandlerInstaller().install(context, core)
        val handler = Thread.getDefaultUncaughtExceptionHandler()!!

        val hostCrash = crash("com.example.host.MainScreen", "host failed")
        val sdkCrash = crash("com.ixrevan.sns.internal.features.Step", "sdk failed")
        handler.uncaughtException(Thread.currentThread(), hostCrash)
        handler.uncaughtException(Thread.currentThread(), sdkCrash)
        assertEquals(listOf(hostCrash, sdkCrash), passedOn)

        // The records wait in the cachers; the pending reports go out at the next crash or start.
        runBlocking { core.pendingReportSender.send() }
        val crashes = server.serviceLog.filter { it.first == "crash" }.map { it.second }
        assertEquals(1, crashes.size)
        assertEquals("\"sdk failed\"", crashes[0]["message"].toString())
        assertEquals("\"Step.kt:7\"", crashes[0]["location"].toString())
        val events = server.serviceLog.filter { it.first == "event" }.map { it.second.toString() }
        assertEquals(1, events.count { "sdk failed" in it && "IllegalStateException" in it })
    }
}

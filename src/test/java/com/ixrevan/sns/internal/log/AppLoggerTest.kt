package com.ixrevan.sns.internal.log

import com.ixrevan.sns.internal.core.domain.PendingReportSender
import com.ixrevan.sns.internal.log.cacher.CacherRegistry
import com.ixrevan.sns.internal.log.cacher.LogCacher
import com.ixrevan.sns.internal.log.logger.KibanaLogger
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppLoggerTest {
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() {
        AppLogger.loggers.remove(LoggerType.KIBANA)
        CacherRegistry.sinks.clear()
    }

    @Test
    fun serviceLogLinesReachTheCacherAndStayUntilSent() {
        val sent = LinkedBlockingQueue<String>()
        var online = false
        val sender = LogCacher.Sender { value -> online.also { if (it) sent += String(value!!) } }
        AppLogger.loggers[LoggerType.KIBANA] = KibanaLogger(sender, PendingReportSender(), folder.root)

        AppLogger.withTypes(listOf(LoggerType.KIBANA)).e("SNSTest", "first", IllegalStateException("boom"))
        Thread.sleep(300)
        assertTrue(sent.isEmpty())
        assertEquals(1, folder.root.resolve("SNSServiceLog").list()!!.size)

        online = true
        AppLogger.d("SNSTest", "second")
        val first = JSONObject(sent.poll(5, TimeUnit.SECONDS)!!)
        assertEquals("error", first.getString("level"))
        assertEquals("first", first.getString("message"))
        assertTrue(first.getString("stackTrace").contains("boom"))
        assertEquals("second", JSONObject(sent.poll(5, TimeUnit.SECONDS)!!).getString("message"))
    }
}

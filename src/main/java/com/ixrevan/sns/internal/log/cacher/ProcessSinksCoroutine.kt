package com.ixrevan.sns.internal.log.cacher

import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LoggerType
import kotlinx.coroutines.withContext

internal class ProcessSinksCoroutine {

    /**
     * Processes every registered sink on the sink's own context; a failing sink is logged and the next one is processed.
     */
    suspend fun processSinks() {
        CacherRegistry.sinks.forEach { sink ->
            try {
                // A sink that is not a LogCacher fails the cast, and the catch below logs it.
                withContext((sink as LogCacher).scope) {
                    sink.flushSink()
                }
            } catch (t: Throwable) {
                AppLogger.withTypes(listOf(LoggerType.LOGCAT)).e("SinkWrapper", "Failed to processDir using $sink", t)
            }
        }
    }
}

/*
 * Uncaught-exception handler that reports only those crashes whose stack traces pass the filter.
 * It blocks the dying thread while the reporters run under a timeout, then passes the crash on to
 * the default handler, if one is set.
 */
package com.ixrevan.sns.internal.core.exception

import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

internal class CrashHandler(
    val filter: CrashFilter,
    val reporters: List<CrashReporter>,
    val reportSender: PendingReportsLambda?,
    val defaultHandler: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {

    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    override fun uncaughtException(thread: Thread, e: Throwable) {
        AppLogger.i("SNSUncaughtExceptionHandler", "Got exception", e)
        try {
            try {
                if (filter.matches(e)) {
                    // Blocks the crashing thread until reporting ends, so the process is not torn
                    // down partway through a report.
                    runBlocking(dispatcher) {
                        ReportWithTimeoutLambda(this@CrashHandler, thread, e)()
                    }
                } else {
                    AppLogger.i("SNSUncaughtExceptionHandler", "Ignoring host application's exceptions")
                }
            } catch (e1: Exception) {
                AppLogger.e("SNSUncaughtExceptionHandler", "Error while sending crash report", e1)
            }
        } finally {
            // Runs even when reporting throws, so the default crash behaviour is kept.
            defaultHandler?.uncaughtException(thread, e)
        }
    }
}

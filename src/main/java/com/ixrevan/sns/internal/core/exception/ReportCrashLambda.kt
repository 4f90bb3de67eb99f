/*
 * Runs one reporter and logs its exception instead of rethrowing it, so a failing reporter does
 * not cancel the sibling reporters that are awaited together.
 */
package com.ixrevan.sns.internal.core.exception

import com.ixrevan.sns.internal.log.AppLogger

internal class ReportCrashLambda(
    private val reporter: CrashReporter,
    private val thread: Thread,
    private val throwable: Throwable,
    private val reason: String?,
) {
    suspend operator fun invoke() {
        try {
            reporter.handle(thread, throwable, reason)
        } catch (e: Exception) {
            AppLogger.e("SNSUncaughtExceptionHandler", "Reporter failed", e)
        }
    }
}

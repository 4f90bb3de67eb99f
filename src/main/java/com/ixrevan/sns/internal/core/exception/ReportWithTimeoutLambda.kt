/*
 * Caps all crash reporting at 4,000 ms; on expiry withTimeout throws, and the crash handler
 * catches and logs that exception.
 */
package com.ixrevan.sns.internal.core.exception

import kotlinx.coroutines.withTimeout

internal class ReportWithTimeoutLambda(
    private val handler: CrashHandler,
    private val thread: Thread,
    private val throwable: Throwable,
) {
    suspend operator fun invoke() {
        withTimeout(5_000 - 1_000) {
            ReportAllLambda(handler, thread, throwable)(this)
        }
    }
}

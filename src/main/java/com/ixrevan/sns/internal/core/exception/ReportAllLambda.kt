/*
 * Sends pending reports first, then runs every crash reporter concurrently in the caller's scope
 * with the resulting reason, and waits for all of them.
 */
package com.ixrevan.sns.internal.core.exception

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class ReportAllLambda(
    private val handler: CrashHandler,
    private val thread: Thread,
    private val throwable: Throwable,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Null when no sender is set.
        val reason = handler.reportSender?.invoke()
        handler.reporters.map { reporter ->
            scope.async { ReportCrashLambda(reporter, thread, throwable, reason)() }
        }.awaitAll()
    }
}

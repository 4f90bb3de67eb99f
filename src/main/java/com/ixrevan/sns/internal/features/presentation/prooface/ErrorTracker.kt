package com.ixrevan.sns.internal.features.presentation.prooface

import com.ixrevan.sns.internal.log.AppLogger

/**
 * Where the liveness session's non-fatal errors go: the SDK's log.
 */
internal class ErrorTracker {
    val reporter = Reporter()

    fun track(error: Throwable) = reporter.report(error)

    class Reporter {
        fun report(error: Throwable) = AppLogger.e("Prooface", error.message ?: error.toString(), error)
    }
}

package com.ixrevan.sns.internal.core.exception

/** Reports one uncaught error; [details] is what the pending-report sender answered before. */
internal interface CrashReporter {
    suspend fun handle(thread: Thread, throwable: Throwable, details: String?)
}

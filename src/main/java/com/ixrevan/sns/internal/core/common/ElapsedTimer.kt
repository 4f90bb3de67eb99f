package com.ixrevan.sns.internal.core.common

import android.os.SystemClock

/**
 * Milliseconds since it was made.
 */
class ElapsedTimer {
    private val start = SystemClock.elapsedRealtime()

    val elapsedMs: Long get() = SystemClock.elapsedRealtime() - start
}

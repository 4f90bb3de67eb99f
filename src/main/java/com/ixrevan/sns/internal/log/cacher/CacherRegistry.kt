package com.ixrevan.sns.internal.log.cacher

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The cachers in use; ProcessSinksCoroutine flushes them all.
 */
object CacherRegistry {
    @JvmField
    val sinks: MutableList<LogCacher> = CopyOnWriteArrayList()
}

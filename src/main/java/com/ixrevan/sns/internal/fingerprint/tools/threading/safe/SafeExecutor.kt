package com.ixrevan.sns.internal.fingerprint.tools.threading.safe

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Runs a probe on its own thread: a failure, or a probe that takes longer than the timeout, gives a
 * failed result instead of an exception or a hang.
 */
internal object SafeExecutor {

    private const val TIMEOUT_MS = 1_000L

    fun <T> execute(timeoutMs: Long = TIMEOUT_MS, block: () -> T): Result<T> {
        var worker: Thread? = null
        val executor = Executors.newSingleThreadExecutor { r -> Thread(r).also { worker = it } }
        return try {
            Result.success(executor.submit<T> { block() }.get(timeoutMs, TimeUnit.MILLISECONDS))
        } catch (e: TimeoutException) {
            Result.failure(ExecutionTimeoutException(e, worker?.stackTrace?.toList()))
        } catch (e: java.util.concurrent.ExecutionException) {
            Result.failure(e.cause ?: e)
        } catch (t: Throwable) {
            Result.failure(t)
        } finally {
            executor.shutdownNow()
        }
    }
}

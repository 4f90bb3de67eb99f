package com.ixrevan.sns.internal.fingerprint.tools.threading.safe

import java.util.concurrent.TimeoutException

/**
 * Wraps a [TimeoutException] together with the stack trace of the thread that was executing the timed-out call.
 *
 * @property executionStackTrace Holds the stack trace of the executing thread, if it was captured.
 */
internal class ExecutionTimeoutException(exception: TimeoutException, val executionStackTrace: List<StackTraceElement>?) : Exception(exception) {
  /**
   * If no stack trace was captured, the message shows "null".
   */
  override val message: String
      get() = "The execution took too long to complete. Original exception: $cause, execution thread stacktrace: ${executionStackTrace?.joinToString { it.toString() }}."
}

package com.ixrevan.sns.internal.features.presentation.prooface.session

import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select

/**
 * Runs both sources at once, returns the result of the first one to finish
 * and cancels whatever is still running.
 */
internal suspend fun raceSession(
    livenessSource: LivenessSource,
    awaitTerminalState: AwaitTerminalStateReference
): Any? = coroutineScope {
    val result = select<Any?> {
        async { livenessSource() }.onAwait { it }
        async { awaitTerminalState() }.onAwait { it }
    }
    // The losing async is still running, and coroutineScope waits for its children, so without
    // this cancel the call would not return early.
    this.coroutineContext.cancelChildren()
    result
}

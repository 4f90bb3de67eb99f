/*
 * Wraps a suspending action and runs it on each invoke, returning the action's result.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import kotlinx.coroutines.CoroutineScope

internal class SessionInvokeLambda(
    private val action: suspend () -> SessionResult?,
) {
    suspend fun invoke(scope: CoroutineScope): SessionResult? = action()
}

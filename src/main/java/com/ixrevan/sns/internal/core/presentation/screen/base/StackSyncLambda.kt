/*
 * Callable wrapper that runs the owner's resolveNavigation when it is invoked in a coroutine.
 */
package com.ixrevan.sns.internal.core.presentation.screen.base

import kotlinx.coroutines.CoroutineScope

internal class StackSyncLambda(
    private val owner: ScreenViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        owner.resolveNavigation()
    }
}

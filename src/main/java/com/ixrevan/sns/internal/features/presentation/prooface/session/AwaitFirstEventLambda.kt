/*
 * Suspends until the wrapped event flow yields its first value, then returns that value.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import kotlinx.coroutines.flow.first

class AwaitFirstEventLambda(private val initializer: SessionInitializer) {
    suspend operator fun invoke() = EventFlowWrapper(initializer.eventFlow).first()
}

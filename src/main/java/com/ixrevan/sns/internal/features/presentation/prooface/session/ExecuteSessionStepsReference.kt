/*
 * Wraps handler.executeSessionSteps as a suspend callable object.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

internal class ExecuteSessionStepsReference(private val handler: LivenessSessionHandler) {
    suspend operator fun invoke() = handler.executeSessionSteps()
}

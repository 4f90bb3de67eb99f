/*
 * Pushes false into the sender's debug segment flow when invoked.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

internal class EmitFalseLambda(private val sender: SegmentSender) {
    suspend operator fun invoke() {
        sender.debugSegmentFlow.emit(false)
    }
}

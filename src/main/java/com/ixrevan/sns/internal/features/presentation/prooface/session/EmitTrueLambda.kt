/*
 * Pushes true into the sender's debug segment flow when invoked.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

internal class EmitTrueLambda(private val sender: SegmentSender) {
    suspend operator fun invoke() {
        sender.debugSegmentFlow.emit(true)
    }
}

/*
 * Stops the handler's segment sender, then closes and clears the repository's web socket.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.presentation.prooface.utils.ProofaceLogger

internal class DisconnectLambda(private val handler: LivenessSessionHandler) {

    suspend operator fun invoke() {
        ProofaceLogger.log("LivenessSessionHandler: stopped")

        handler.segmentSender.stop()
        handler.repository.run {
            ProofaceLogger.log("Liveness3dFaceRepository.disconnect")
            // 1000 is the WebSocket normal-closure code. Setting the socket to null afterwards
            // makes a repeated disconnect skip the close.
            webSocket?.close(1000, "disconnect")
            webSocket = null
        }
    }
}

/*
 * Finishes the read screen with default finish arguments three seconds after the NFC state flow
 * first reaches an active state.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.core.presentation.nfc.NfcActiveState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull

internal class AutoFinishCoroutine(private val viewModel: MrtdReadViewModel) {

    suspend fun run() {
        // Wait for Active state
        viewModel.nfc.state.firstOrNull { it is NfcActiveState } ?: return

        delay(3000L)

        viewModel.finish(FinishArgs())
    }

}

/*
 * Holds one CodeResponse and passes it to the view model's submitResponse each time the action is
 * invoked.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import com.ixrevan.sns.internal.features.data.model.common.remote.response.CodeResponse
import kotlinx.coroutines.CoroutineScope

internal class SubmitResponseAction(
    private val viewModel: VerificationViewModel,
    private val response: CodeResponse
) {

    suspend operator fun invoke(
        scope: CoroutineScope
    ) {
        viewModel.submitResponse(response)
    }

}

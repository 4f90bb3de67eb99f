/*
 * A suspend lambda object that, when run, wraps the stored EidException and EidAction into
 * ErrorInfo2 and passes it to the view model's throwError under the "E_KYC" tag.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo2
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidException
import kotlinx.coroutines.CoroutineScope

internal class EidErrorLambda(
    val error: EidException,
    val reason: EidAction,
    val viewModel: EidMainViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.throwError(
            ErrorInfo2(error, reason),
            "E_KYC"
        )
    }
}

/*
 * Starts a code submission for fixed applicant and document ids. It shows progress and disables
 * input before handing the request to the presenter. The scope argument is unused.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.internal.features.data.model.common.remote.ApplicantRequest
import kotlinx.coroutines.CoroutineScope

internal class EkycUploadLambda(
    private val presenter: EkycViewModel,
    private val applicantId: String,
    private val documentId: String,
    private val requestBody: ApplicantRequest
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        presenter.showProgress(true)
        presenter.setEnabled(false)
        presenter.submitRequest(applicantId, documentId, requestBody)
    }
}

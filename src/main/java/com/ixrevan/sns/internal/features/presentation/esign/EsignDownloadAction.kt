/*
 * Downloads one e-sign document through the view model's download use case and passes the Result
 * to the view model's success or failure handler, with an optional flag-controlled pause in
 * between.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import com.ixrevan.sns.internal.ff.FeatureFlags
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.delay

internal class EsignDownloadAction(private val documentId: Int, private val viewModel: ESignViewModel) {
    suspend fun execute() {
        AppLogger.d("SNSESignViewModel", "onDocumentClick: downloading $documentId", null)
        // Without a loaded status response nothing is downloaded.
        val statusResponse = viewModel.statusResponse ?: return
        // Only letters and digits are kept, so "Contract v2" gives esign_Contractv2.pdf; an
        // unknown id or null name gives a timestamp name.
        val fileName = statusResponse.documents?.firstOrNull { it.id == documentId }?.name
            ?.let { "esign_${it.filter { c -> c.isLetterOrDigit() }}.pdf" }
            ?: "esign_${System.currentTimeMillis()}.pdf"

        val result = viewModel.fileDownloadUseCase.download(
            tempDir = viewModel.tempDir,
            applicantRepository = viewModel.applicantRepository,
            moduleResultDocumentId = documentId,
            fileName = fileName,
        )

        if (FeatureFlags.downloadDelayEnabled.isEnabled()) {
            delay(500)
        }

        result.getOrNull()?.let { viewModel.handleFileDownloadSuccess(documentId, it) }
        result.exceptionOrNull()?.let { viewModel.handleFileDownloadFailed(documentId, it) }
    }
}

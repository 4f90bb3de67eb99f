package com.ixrevan.sns.internal.features.presentation.poa

import com.ixrevan.sns.internal.features.data.model.common.DocumentFetchItem
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class PoaStateCollector(
    private val viewModel: ProofOfAddressViewModel,
    private val screen: DocumentCaptureViewModel,
) {

    suspend fun collect(collector: FlowCollector<DocumentFetchItem?>) {
        val result = viewModel.documentsUseCase.fetch()

        // A failed fetch, a null item or an acceptMultiplePages that isn't true all leave `needsUpload` false.
        viewModel.needsUpload = result.getOrNull()?.acceptMultiplePages == true

        with(screen) {
            // This must follow the `needsUpload` assignment, since the screen copies that value.
            hasMultiplePhotos = viewModel.needsUpload
        }

        // A failed fetch is emitted as null rather than thrown, so collectors must handle null.
        collector.emit(result.getOrNull())
    }

}

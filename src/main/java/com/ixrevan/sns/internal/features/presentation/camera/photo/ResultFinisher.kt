/*
 * Finishes the screen with the current selection packed into a result bundle.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import androidx.core.os.bundleOf
import kotlinx.coroutines.CoroutineScope

internal class ResultFinisher(
    private val viewModel: DocumentSelectionViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing happens when there is no selection or when the selection has no identifier.
        viewModel.selection.value?.let { selectionIdentifier ->
            val selection = selectionIdentifier.identifier ?: return@let
            // The bundle holds the country key plus one entry that depends on the identifier type:
            // the document type for IdDocTypeItem or the source for EkycSourceItem.
            viewModel.finishWithResult(
                resultData = bundleOf(
                    "result_selected_country" to selection.key(),
                    when (selection) {
                        is IdDocTypeItem -> "result_selected_id_doc_type" to selection.document.type
                        is EkycSourceItem -> "result_selected_ekyc_source" to selection.source
                    },
                ),
            )
        }
    }
}

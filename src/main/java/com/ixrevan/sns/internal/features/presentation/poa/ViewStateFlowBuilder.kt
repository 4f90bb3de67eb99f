/*
 * Turns the view model's document-type, document-list and uploading flows into a stream of
 * DocUploadViewState for the upload step. build needs both strings and config from the holder; if
 * either is missing it logs and throws. For DOC_UPLOAD it combines the three flows, so a fresh
 * state is produced whenever any of them emits, once each has emitted at least once. Each state
 * fills two file slots from the first two documents and turns every interaction off while
 * uploading. The texts come from string keys, and build stays suspended in emitAll for as long as
 * the combined flow runs.
 */
package com.ixrevan.sns.internal.features.presentation.poa

import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.internal.features.domain.documents.DocumentStatus
import com.ixrevan.sns.internal.features.domain.documents.PhotoDocument
import com.ixrevan.sns.internal.features.domain.utils.LogUtils
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

internal class ViewStateFlowBuilder(
    private val viewModel: ProofOfAddressViewModel,
    private val params: BaseHolder
) {
    /**
     * Only the DOC_UPLOAD branch emits states; build returns only when that combined flow
     * completes or its collection is cancelled.
     */
    suspend fun build(
        flowCollector: FlowCollector<ViewState>,
        step: Step
    ) {
        // Copying into locals lets the null check below smart-cast them to non-null, including
        // inside the combine lambda.
        val strings = params.strings
        val config = params.config
        if (strings != null && config != null) {
            when (step) {
                Step.DOC_UPLOAD -> {
                    val docTypeFlow = combine(
                        viewModel.documentFetchFlow,
                        viewModel.documentsFlow,
                        viewModel.uploadingFlow
                    ) { documentType, docs, uploading: Boolean ->
                        val showFile2 = viewModel.needsUpload && !docs.isNullOrEmpty()
                        // getOrNull keeps short or null lists from failing: with one document,
                        // doc02 is null; with none or a null list, both are null. Documents after
                        // the second are never shown.
                        val doc01 = docs?.firstOrNull()
                        val doc02 = docs?.getOrNull(1)

                        // When both documents exist and only the first has finished, the first
                        // slot shows a copy reset to Initial. For example, doc01 Done with doc02
                        // still uploading gives slot 1 Initial. If both are Done, or neither is,
                        // the document is shown as is. The copy leaves the view model's list
                        // untouched.
                        val passport1: PhotoDocument? = when {
                            doc01 == null -> null
                            doc02 != null && doc01.uploadState is DocumentStatus.StatusDone && doc02.uploadState !is DocumentStatus.StatusDone -> doc01.copy(
                                uploadState = com.ixrevan.sns.internal.features.domain.documents.DocumentStatus.Initial
                            )
                            else -> doc01
                        }

                        // The same flag also enables the primary and examples buttons, so nothing
                        // can be tapped during an upload.
                        val isClickable = !uploading

                        val documentFile1 = FileState(
                            doc = passport1,
                            isClickable = isClickable,
                            isOptional = false,
                            isEnabled = true,
                        )

                        // This mirrors passport1: if only the second document has finished while a
                        // first exists, it is shown as Initial.
                        val passport2 = when {
                            doc02 == null -> null
                            doc01 != null && doc02.uploadState is DocumentStatus.StatusDone && doc01.uploadState !is DocumentStatus.StatusDone -> doc02.copy(
                                uploadState = com.ixrevan.sns.internal.features.domain.documents.DocumentStatus.Initial
                            )
                            else -> doc02
                        }

                        // The second slot shows while uploading, or when an upload is needed and
                        // at least one document exists. While uploading, it is enabled only if a
                        // second document exists. For example, uploading with one document gives a
                        // visible, disabled, empty slot.
                        val documentFile2 = when {
                            uploading || showFile2 -> FileState(
                                doc = passport2,
                                isEnabled = if (uploading) doc02 != null else true,
                                isOptional = true,
                                isClickable = isClickable,
                            )

                            else -> null
                        }

                        val title = strings.getString("sns_poa_upload_title")
                        val subtitle = strings.getString("sns_poa_upload_subtitle")
                        // This uses the same key as uploadingText below, so the button reads as
                        // the uploading state while the flag is true.
                        val primaryButtonTitle = if (uploading) {
                            strings.getString("sns_general_state_uploading")
                        } else {
                            strings.getString("sns_poa_upload_action_continue")
                        }

                        val examplesButtonTitle = strings.getString("sns_poa_upload_action_whatElse")
                        val exampleTitle = strings.getString("sns_poa_upload_examples")
                        // The example lines depend on the current document type, so they are
                        // rebuilt on each emission.
                        val exampleText = viewModel.buildDocumentTypeItems(config, documentType, strings)
                        val fileFormats = strings.getString("sns_poa_upload_fileFormats")
                        val addFile = strings.getString("sns_poa_upload_document_action_addFile")
                        val optionalAddFile = strings.getString("sns_poa_upload_optionalDocument_action_addFile")
                        val documentLabel = strings.getString("sns_poa_upload_document_label")
                        val optionalDocumentLabel = strings.getString("sns_poa_upload_optionalDocument_label")
                        val uploadingText = strings.getString("sns_general_state_uploading")
                        val optionalSuffix = strings.getString("sns_poa_upload_optionalDocument_suffix")
                        val processing = strings.getString("sns_general_state_processing")

                        // exampleButtonAction wraps the current document type;
                        // ShowMoreExamplesAction later passes it to buildMoreExamples as the
                        // preset.
                        DocUploadViewState(
                            title = title,
                            subtitle = subtitle,
                            file1 = documentFile1,
                            file2 = documentFile2,
                            primaryButtonTitle = primaryButtonTitle,
                            primaryButtonEnabled = isClickable,
                            examplesButtonTitle = examplesButtonTitle,
                            examplesButtonEnabled = isClickable,
                            exampleButtonAction = ShowMoreExamplesIntent(documentType),
                            exampleTitle = exampleTitle,
                            exampleText = exampleText,
                            documentLabel = documentLabel,
                            optionalDocumentLabel = optionalDocumentLabel,
                            addFile = addFile,
                            optionalAddFile = optionalAddFile,
                            fileFormats = fileFormats,
                            uploading = uploadingText,
                            processing = processing,
                            optionalSuffix = optionalSuffix,
                        )
                    }
                    // Forwards every combined state to the caller's collector in order.
                    flowCollector.emitAll(docTypeFlow)
                }
            }
        } else {
            // The error is logged before the throw, so the failure is recorded even if the
            // caller's flow swallows the exception.
            LogUtils.logError(viewModel.logger, "SNSPoaViewModelV2",
                "buildViewStateFlow: no strings or config"
            )
            throw IllegalStateException("No strings or config")
        }
    }
}

/*
 * Builds the bank-card upload screen state from up to two photo documents and an uploading flag,
 * reading every text from the holder's strings. combine returns EmptyViewState when no strings are
 * loaded. Otherwise it puts the file slots, title, subtitle, formatted body, disclaimer and
 * primary button into a DocUploadState. The view model supplies the photo-count settings and the
 * context used for formatting.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.EmptyViewState
import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.core.domain.AppContainer
import com.ixrevan.sns.internal.features.data.model.common.PhotosAmount
import com.ixrevan.sns.internal.features.domain.documents.PhotoDocument
import com.ixrevan.sns.internal.features.domain.documents.StatusDone
import com.ixrevan.sns.internal.features.domain.documents.StatusPending

internal class UploadStateCombiner(
    private val resources: BaseHolder,
    private val viewModel: PaymentMethodUploadViewModel,
) {

    suspend fun combine(docs: List<PhotoDocument>?, isUploadingState: Boolean): Any? {
        // Without loaded strings nothing else is built, so callers get EmptyViewState instead of a
        // partial state. The Any? return type allows both results.
        val strings = resources.strings ?: return EmptyViewState
        // Only the first two documents are read. A null or empty list leaves both slots null, and
        // any third document is ignored.
        val firstFileDoc = docs?.firstOrNull()
        val secondFileDoc = docs?.getOrNull(1)

        val fileChooserEnabled = !isUploadingState
        val files = FileChooserState(
            texts = FileBinderTexts(
                optionalAddFileLabel = strings.getString("sns_paymentmethods_upload_bankCard_optionalDocument_action_addFile"),
                addFileLabel = strings.getString("sns_paymentmethods_upload_bankCard_document_action_addFile"),
                documentLabel = strings.getString("sns_paymentmethods_upload_bankCard_document_label"),
                optionalDocumentLabel = strings.getString("sns_paymentmethods_upload_bankCard_optionalDocument_label"),
                optionalSuffix = strings.getString("sns_paymentmethods_upload_bankCard_optionalDocument_suffix"),
                uploadingLabel = strings.getString("sns_general_state_uploading"),
                processingLabel = strings.getString("sns_general_state_processing"),
            ),
            fileFormats = strings.getString("sns_paymentmethods_upload_bankCard_fileFormats"),
            file1 = FileState(
                doc = (firstFileDoc
                    ?.takeUnless { // A finished document shows as pending while the other one is not finished yet
                        // Example: if the first is Done and the second is still uploading, this is
                        // true, takeUnless gives null, and the copy below shows the first as
                        // StatusPending. With no second document, the first keeps Done.
                        firstFileDoc.uploadState is StatusDone && secondFileDoc != null && secondFileDoc.uploadState !is StatusDone
                    } ?: firstFileDoc?.let {
                    it.copy(
                        uploadState = StatusPending
                    )
                }),
                isOptional = false,
                isClickable = fileChooserEnabled
            ),
            file2 = FileState(
                doc = (secondFileDoc
                    ?.takeUnless { // A finished document shows as pending while the other one is not finished yet
                        secondFileDoc.uploadState is StatusDone && firstFileDoc != null && firstFileDoc.uploadState !is StatusDone
                    } ?: secondFileDoc?.let {
                    it.copy(
                        uploadState = StatusPending
                    )
                }),
                isOptional = !viewModel.isTwoPhotos,
                isClickable = fileChooserEnabled
            ).takeIf {
                // The second slot exists only when multiple photos are allowed and either two are
                // required or a first is already picked. While uploading, it stays only if a
                // second document exists, which hides an empty optional slot. Example: multiple
                // allowed, two not required, no first document gives a null slot.
                viewModel.hasMultiplePhotos && (viewModel.isTwoPhotos || firstFileDoc != null) && (!isUploadingState || secondFileDoc != null)
            },
        )

        val title = strings.getString("sns_paymentmethods_upload_bankCard_title").orEmpty()
        val subtitle = strings.getString(
            when (viewModel.photosAmount) {
                PhotosAmount.ONE -> "sns_paymentmethods_upload_bankCard_subtitle_one_file"
                PhotosAmount.TWO -> "sns_paymentmethods_upload_bankCard_subtitle_two_files"
                PhotosAmount.SOME -> "sns_paymentmethods_upload_bankCard_subtitle_some_files"
            }
        ).orEmpty()

        // Title and subtitle fall back to empty text, but body and disclaimer stay null when their
        // strings are missing. A found body is run through TextFormatter with the environment
        // context.
        val body = strings.getString("sns_paymentmethods_upload_bankCard_body")
            ?.let { TextFormatter.format(it, viewModel.appContainer.environment.context) }

        val disclaimer = strings.getString("sns_paymentmethods_disclaimer")

        // Uploading gives no action. Otherwise the button opens the selector until every required
        // photo is present: the first always, the second only when isTwoPhotos. After that it
        // uploads.
        val action = if (isUploadingState) {
            null
        } else if (firstFileDoc == null) {
            `SNSBankCardUploadViewModel$SNSBankCardUploadViewState$DocUpload$ButtonState$Action`.SHOW_SELECTOR
        } else if (viewModel.isTwoPhotos && secondFileDoc == null) {
            `SNSBankCardUploadViewModel$SNSBankCardUploadViewState$DocUpload$ButtonState$Action`.SHOW_SELECTOR
        } else {
            `SNSBankCardUploadViewModel$SNSBankCardUploadViewState$DocUpload$ButtonState$Action`.UPLOAD_DOCS
        }

        // The title switches on the same flag as action, so the button reads as uploading exactly
        // when it has no action.
        val buttonState = ButtonState(
            action = action,
            title = strings.getString(
                if (!isUploadingState) "sns_paymentmethods_upload_bankCard_action_continue"
                else "sns_paymentmethods_upload_bankCard_action_uploading"
            ),
        )

        return DocUploadState(
            fileChooser = files,
            primaryButton = buttonState,
            title = title,
            subtitle = subtitle,
            body = body,
            disclaimer = disclaimer
        )
    }
}

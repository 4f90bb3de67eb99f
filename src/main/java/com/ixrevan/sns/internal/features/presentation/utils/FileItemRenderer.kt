/*
 * Binds file-slot views to photo documents. bindFileItems sets up each slot once, with its icons
 * and a bin listener tied to the slot's position. bindItem is then called whenever a slot's
 * content changes, to show either a filled or an empty slot. Clicks go to three callbacks: an
 * empty slot reports its view id, a filled slot reports its document, and the bin reports the slot
 * index. Each text comes from the Texts passed in.
 */
package com.ixrevan.sns.internal.features.presentation.utils

import android.view.View
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.widget.SNSFileItemView
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.ClickUtils
import com.ixrevan.sns.internal.features.domain.documents.DocumentStatus
import com.ixrevan.sns.internal.features.domain.documents.PhotoDocument
import com.ixrevan.sns.internal.features.domain.documents.StatusDone
import com.ixrevan.sns.internal.features.domain.documents.StatusEmpty
import com.ixrevan.sns.internal.features.domain.documents.UploadingState

/**
 * An object for binding file item views to a [PhotoDocument] slot.
 *
 * @property onItemIdSelected A callback which is invoked with the view id when user clicks an empty slot.
 * @property onIndexSelected A callback which is invoked with the item index when user clicks the bin icon.
 * @property onDocumentSelected A callback which is invoked when user clicks a filled slot.
 */
internal class FileItemRenderer(
    private val onItemIdSelected: (Int) -> Unit,
    private val onIndexSelected: (Int) -> Unit,
    private val onDocumentSelected: (PhotoDocument) -> Unit,
) {

    /**
     * The clicked view is ignored; only the index reaches the callback.
     */
    private fun onBinClicked(
        index: Int,
        @Suppress("UNUSED_PARAMETER") view: View,
    ) {
        onIndexSelected.invoke(index)
    }

    private fun onDocumentClicked(document: PhotoDocument) {
        onDocumentSelected(document)
    }

    private fun onItemClicked(view: SNSFileItemView) {
        // This reports the view's id, not its position, so callers must tell empty slots apart by
        // id.
        onItemIdSelected.invoke(view.id)
    }

    fun bindItem(
        view: SNSFileItemView,
        item: PhotoDocument?,
        clickable: Boolean,
        optional: Boolean,
        texts: Texts,
    ) {
        // Both branches set the text, error, image, progress, description, stroke, end icon and
        // click listener. Rebinding a view from one state to the other therefore leaves no value
        // from the earlier bind.
        if (item != null) {
            view.setText(
                if (optional) {
                    texts.optionalDocumentLabel
                } else {
                    texts.documentLabel
                },
            )
            view.setError(item.error)
            view.setImageBitmap(item.photo, item.rotation)

            // A dashed stroke marks the empty state. Processing and uploading show a description,
            // and only uploading shows real progress.
            when (val uploadStatus = item.uploadState) {
                is StatusEmpty -> {
                    view.setProgress(0, false)
                    view.setDescription(null)
                    view.setStrokeDashed(true)
                }
                is StatusDone -> {
                    view.setProgress(0, false)
                    view.setDescription(null)
                    view.setStrokeDashed(false)
                }
                is DocumentStatus -> {
                    view.setDescription(texts.processing)
                    view.setProgress(0, false)
                    view.setStrokeDashed(false)
                }
                is UploadingState -> {
                    view.setDescription(texts.uploading)
                    view.setStrokeDashed(false)
                    // The percentage goes straight into the progress; every call here passes false
                    // as the second argument.
                    view.setProgress(uploadStatus.percentage, false)
                }
            }

            if (clickable) {
                // The bin icon is shown only for a clickable slot that already has a photo.
                view.setEndIconVisible(item.photo != null)
                ClickUtils.setClickListener({ onDocumentClicked(item) }, view)
            } else {
                view.setEndIconVisible(false)
                // Clearing the listener stops a listener set by an earlier clickable bind from
                // still firing.
                view.setOnClickListener(null)
            }
        } else {
            view.setEndIconVisible(false)
            view.setText(
                if (optional) {
                    texts.addOptionalFileLabel
                } else {
                    texts.addFileLabel
                },
            )
            view.setImageBitmap(null)
            view.setProgress(0, false)
            view.setError(null)
            view.setDescription(null)
            view.setStrokeDashed(true)

            if (clickable) {
                ClickUtils.setClickListener({ onItemClicked(view) }, view)
            } else {
                view.setOnClickListener(null)
            }
        }
        // The optional suffix is applied in both branches; null removes it when the slot is not
        // optional.
        view.setOptionalText(if (optional) texts.optionalSuffix else null)
    }

    fun bindFileItems(vararg items: SNSFileItemView?) {
        // The index is the position in the argument list, counting null entries. Skipping a null
        // view therefore does not shift the indices of the views after it.
        items.forEachIndexed { index, view ->
            view?.apply {
                // Both icons are resolved through the shared icon handler, using the view's own
                // context.
                setStartIcon(SNSCore.iconHandler.onResolveIcon(context, SNSIconHandler.SNSCommonIcons.ATTACHMENT.imageName))
                setEndIcon(SNSCore.iconHandler.onResolveIcon(context, SNSIconHandler.SNSCommonIcons.BIN.imageName))
                setEndIconClickListener { v -> onBinClicked(index, v) }
            }
        }
    }
}

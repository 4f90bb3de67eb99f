/*
 * Runs a pick-then-preview flow for document images. The camera controller and the gallery picker
 * each hand back a DocumentPickerResult, which is stored as the pending result while a
 * SimplePreviewFragment lets the user check it. The preview answers under the
 * "REQUEST_PHOTO_VIEWER" key. Confirming or rotating passes the stored result to onDocumentPicked,
 * rotating the file first if needed. Retaking relaunches the picker that matches the pending
 * request. Any other answer drops both pending values.
 */
package com.ixrevan.sns.internal.core.presentation.common

import android.os.Bundle
import android.os.Parcelable

import androidx.core.os.bundleOf

import com.ixrevan.sns.internal.features.data.model.common.DocumentPickerResult
import com.ixrevan.sns.internal.features.domain.ExifRotator
import com.ixrevan.sns.internal.features.domain.documents.DocumentCaptureRequest
import com.ixrevan.sns.internal.features.domain.documents.DocumentFileInfo
import com.ixrevan.sns.internal.features.domain.documents.DocumentItem
import com.ixrevan.sns.internal.features.domain.documents.DocumentConfirmed
import com.ixrevan.sns.internal.features.domain.documents.DocumentRetaken
import com.ixrevan.sns.internal.features.domain.documents.DocumentRotated
import com.ixrevan.sns.internal.features.domain.documents.DocumentSource
import com.ixrevan.sns.internal.features.presentation.camera.photo.document.DocumentCaptureFragment
import com.ixrevan.sns.internal.features.presentation.preview.simplepreview.SimplePreviewFragment
import com.ixrevan.sns.internal.features.presentation.questionnaire.SNSQuestionnaireFragment
import com.ixrevan.sns.internal.core.common.BundleUtils
import com.ixrevan.sns.internal.core.presentation.camera.CameraPickerController

internal class DocPickerWithPreview(
    fragment: SNSQuestionnaireFragment,
    private val interactor: ExifRotator,
    private val onDocumentPicked: (DocumentPickerResult) -> Unit,
) : BaseDelegate(fragment) {

    override val logTag: String = "DocPickerWithPreview"

    private val cameraPicker = CameraPickerController(this) {
        showDocumentPreviewResult(it)
    }

    private val previewPicker = GalleryPicker(this) {
        showDocumentPreview(it)
    }

    private var pendingRequest: Parcelable? by PendingArgument("PENDING_DOCUMENT_PICKER_REQUEST", Parcelable::class.java)
    private var pendingResult: DocumentPickerResult? by PendingArgument("PENDING_DOCUMENT_PICKER_RESULT", DocumentPickerResult::class.java)

    override fun onCreateViewHook() {
        // The listener is tied to the fragment's view lifecycle owner, so it stops when the view
        // is destroyed.
        fragment.requireActivity().supportFragmentManager.setFragmentResultListener(
            "REQUEST_PHOTO_VIEWER",
            fragment.viewLifecycleOwner
        ) { requestKey, bundle ->
            onDocumentPickerResult(requestKey, bundle)
        }
    }

    /**
     * The result is stored before navigating so the preview's answer can be matched to it later;
     * the camera path does not mark the preview data as coming from the gallery.
     */
    private fun showDocumentPreviewResult(file: DocumentPickerResult) {
        pendingResult = file
        val previewData = DocumentFileInfo(file.file)
        val preview = SimplePreviewFragment()
        preview.arguments = bundleOf("image_data" to previewData, "doc_set_type" to fragment.idDocSetType)
        fragment.navigateTo(preview.forResult("REQUEST_PHOTO_VIEWER"), "SNSSimpleDocumentViewerFragment")
    }

    private fun showDocumentPreview(file: DocumentPickerResult) {
        pendingResult = file
        // This differs from the camera path only in flagging the preview data as coming from the
        // gallery.
        val previewData = DocumentFileInfo(file.file, isFromGallery = true)
        val preview = SimplePreviewFragment()
        preview.arguments = bundleOf("image_data" to previewData, "doc_set_type" to fragment.idDocSetType)
        fragment.navigateTo(preview.forResult("REQUEST_PHOTO_VIEWER"), "SNSSimpleDocumentViewerFragment")
    }

    private fun onDocumentPickerResult(requestKey: String, bundle: Bundle) {
        // A missing result comes back as null and falls into the last branch, which clears both
        // pending values.
        when (val result = BundleUtils.getParcelable(bundle, "result_data", DocumentSource::class.java, null)) {
            is DocumentConfirmed, is DocumentRotated -> {
                // Only a rotated answer carries a rotation; a plain confirmation yields null, so
                // no rotation is applied.
                val image = (result as? DocumentRotated)?.rotation
                pendingRequest = null
                // With no stored result there is nothing to deliver, so the answer is ignored; the
                // request has already been cleared above.
                val item = pendingResult ?: return
                pendingResult = null
                val imagePath = item.file
                // Rotation is applied to the file before onDocumentPicked is called; a result
                // without a file skips it.
                if (imagePath != null && image != null) {
                    interactor.applyRotation(image, imagePath)
                }
                onDocumentPicked(item)
            }
            is DocumentRetaken -> {
                pendingResult = null
                // Relaunch the picker that produced the pending request
                when (val item = pendingRequest) {
                    is DocumentItem -> {
                        // Keeps the gallery request stored so that a later retake can relaunch the
                        // same picker.
                        pendingRequest = item
                        previewPicker.launchPicker(item)
                    }
                    is DocumentCaptureRequest -> {
                        // The capture request is copied with shouldProcessMedia set to true and
                        // stored. The capture screen then opens for the "REQUEST_CAMERA_PICKER"
                        // result key.
                        val request = item.copy(shouldProcessMedia = true)
                        pendingRequest = request
                        cameraPicker.fragment.navigateTo(
                            DocumentCaptureFragment.newInstanceFromRequest(request).forResult("REQUEST_CAMERA_PICKER"),
                            "SNSPhotoDocumentPickerFragment2",
                        )
                    }
                    else -> {}
                }
            }
            else -> {
                pendingRequest = null
                pendingResult = null
            }
        }
    }
}

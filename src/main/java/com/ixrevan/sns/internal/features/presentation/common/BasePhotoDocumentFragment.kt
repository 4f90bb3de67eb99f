/*
 * Base fragment for screens where the user adds photo documents from the camera or gallery, sends
 * every result back to the view model as an intent, and turns view-model events into navigation.
 * The renderer's taps call openFilePicker, which asks the view model for a source picker; the view
 * model answers with an ImageSourcePickerEvent, and handleEvent then opens the source menu. The
 * capture, preview, rotation and instructions screens answer through fragment results, which
 * onViewCreated listens for and forwards as intents. The photo picker must exist from onCreate
 * onward, and its request id survives saved state.
 */
package com.ixrevan.sns.internal.features.presentation.common

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.ErrorEvent
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.widget.SNSCommonBottomSheetView
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.common.DocumentResultNotifier
import com.ixrevan.sns.internal.core.common.FlowUtils
import com.ixrevan.sns.internal.core.common.StringArrayParser
import com.ixrevan.sns.internal.core.presentation.android.PhotoPicker
import com.ixrevan.sns.internal.core.presentation.common.DocumentSourceSelector
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.DocumentMetadata
import com.ixrevan.sns.internal.features.domain.documents.DocumentActionRequest
import com.ixrevan.sns.internal.features.domain.documents.DocumentSource
import com.ixrevan.sns.internal.features.domain.documents.PhotoDocument
import com.ixrevan.sns.internal.features.domain.documents.PhotoPickerRequestAction
import com.ixrevan.sns.internal.features.presentation.camera.photo.document.DocumentCaptureFragment
import com.ixrevan.sns.internal.features.presentation.main.AppViewModel
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity
import com.ixrevan.sns.internal.features.presentation.preview.simplepreview.SimplePreviewFragment
import com.ixrevan.sns.internal.features.presentation.utils.FileItemRenderer
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LogTags
import java.io.File

/**
 * Property initializers pass `this` to DocumentSourceSelector and its camera and gallery functions
 * before subclass construction finishes; the suppression covers that.
 */
@Suppress("LeakingThis")
internal abstract class BasePhotoDocumentFragment<V : ViewBinding, S, VM : ImageDocumentsViewModel>
	: BaseFragment<V, Any?, VM>() {

	/**
	 * Shows the camera or gallery source menu, anchored on the view named by an
	 * ImageSourcePickerEvent.
	 */
	private val viewAnimator = DocumentSourceSelector(this, OpenCameraFunction(this), OpenGalleryFunction(this))

	/**
	 * The callbacks take an item index for picking and deleting, and the tapped document when a
	 * field already holds one.
	 */
	protected val fileItemBinder = FileItemRenderer(
		{ openFilePicker(it) },
		{ openRemoveFileDialog(it) },
		{ onDocumentFieldResult(it) }
	)

	/**
	 * Stays null until onCreate runs, so every use goes through a safe call.
	 */
	var photoPicker: PhotoPicker? = null

	/** The gallery, as the source menu opens it. */
	val galleryPicker: PhotoPicker? get() = photoPicker

	/**
	 * Adds the concrete class name and the doc set type so that screens of different kinds or
	 * types do not receive each other's instructions results.
	 */
	val instructionsRequestKey: String
		get() = "instructions_request_key_${idDocSetType}_${this@BasePhotoDocumentFragment::class.qualifiedName}"

	abstract fun getBottomSheetView(): SNSCommonBottomSheetView

	/**
	 * Tracks the tap as a field with no document yet, then asks the view model for a source picker
	 * for that index.
	 */
	protected fun openFilePicker(it: Int) {
		analyticsDelegate.trackControlClick(screen, idDocSetType, Control.DocumentField, mapOf("hasDocument" to false))
		viewModel.intent(ShowImageSourcePicker(it))
	}

	/**
	 * Only tracks the tap; actual removal is left to overrides of onItemDeleted, and the default
	 * does nothing.
	 */
	protected fun openRemoveFileDialog(it: Int) {
		analyticsDelegate.trackControlClick(screen, idDocSetType, Control.DeleteButton, mapOf("index" to it))
		onItemDeleted(it)
	}

	open fun onItemDeleted(index: Int) {
	}

	/**
	 * Final, so that no subclass can skip creating the picker.
	 */
	final override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		photoPicker =
			PhotoPicker(
				requireActivity().activityResultRegistry,
				LogTags.tag(this),
				StringArrayParser.parse(resources.getString(R.string.sns_gallery_type)),
				this::onGalleryImagePicked,
				"TYPE_UNKNOWN"
			).apply {
				// Restores the request id saved in onSaveInstanceState, so a recreated picker
				// keeps the id of its earlier request.
				savedInstanceState?.getString("last_picker_request_id")?.let { requestId = it }
				lifecycle.addObserver(this)
			}
	}

	final override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		photoPicker?.requestId?.let { outState.putString("last_picker_request_id", it) }
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Each listener uses this fragment as its lifecycle owner, so results arrive only while it
		// is started and the listener is cleared on destroy.
		requireActivity().supportFragmentManager.setFragmentResultListener(
			"request_photo_picker",
			this
		) { requestKey, bundle ->
			onDocumentResult(requestKey, bundle)
		}
		requireActivity().supportFragmentManager.setFragmentResultListener(
			"request_photo_viewer",
			this
		) { _, result ->
			val data = result.getParcelable<DocumentSource>("result_data")
			// A preview that returns no source is ignored.
			if (data != null) viewModel.intent(OnPhotoPreviewed(data))
		}
		requireActivity().supportFragmentManager.setFragmentResultListener(
			"request_image_rotation",
			this
		) { _, result ->
			val rotation = result.getInt("rotation", 0)
			// A missing rotation counts as 0, and a result without a file is dropped.
			val file = result.getSerializable("file") as File? ?: return@setFragmentResultListener
			viewModel.intent(ImageRotationChanged(file, rotation))
		}
		// This key matches the one handed to submitAction for DocumentActionRequest, so the
		// instructions result comes back to onPayloadResult.
		requireActivity().supportFragmentManager.setFragmentResultListener(
			instructionsRequestKey,
			this
		) { requestKey, result ->
			onPayloadResult(requestKey, result)
		}

		// Effects are collected only while the view lifecycle is active.
		FlowUtils.collectFlow(viewModel.effects, viewLifecycleOwner, StateEffectCollector(this)::collect)
	}

	override fun handleEvent(event: ViewEvent) {
		when (event) {
			is ImageSourcePickerEvent -> {
				// The event is dropped when there is no view or no view with that id.
				val settingsView = view?.findViewById<View>(event.viewId) ?: return
				viewAnimator.showSourcePicker(settingsView)
			}
			is DocumentActionRequest -> {
				// With no host listener the action is not submitted.
				val listener = appListener ?: return
				val requestKey = instructionsRequestKey
				(listener as SNSAppActivity).captureContinuation.value.submitAction(event.questionnaire, event.action, requestKey)
			}
			is PhotoPickerRequestAction -> {
				// The capture screen answers under "request_photo_picker", which onDocumentResult
				// handles.
				val dialog = DocumentCaptureFragment.newInstanceFromRequest(event.pickerRequest).forResult("request_photo_picker")

				navigateTo(dialog, "SNSPhotoDocumentPickerFragment2")
			}
			is RequestPhotoPreview -> {
				val photoData = event.photo
				// Its result comes back under "request_photo_viewer" and becomes OnPhotoPreviewed.
				val dialog = SimplePreviewFragment()
				dialog.arguments = bundleOf(
					"image_data" to photoData,
					"doc_set_type" to idDocSetType,
				)
				navigateTo(dialog.forResult("request_photo_viewer"), "SNSSimpleDocumentViewerFragment")
			}
			is PickerCheckEvent -> {
				photoPicker?.isValidRequestId(System.currentTimeMillis().toString())
			}
			is OpenGalleryEvent -> OpenGalleryFunction(this).invoke()
			// The screen's error shows in its warning sheet; a refused token goes to the host.
			is ErrorEvent -> if (AppViewModel.isRefusedToken(event.throwable)) super.handleEvent(event) else viewModel.showWarning(event.throwable)
			else -> {
				super.handleEvent(event)
			}
		}
	}

	/**
	 * A null uri means nothing was picked and is ignored; errors from building or sending the
	 * intent are logged, not rethrown.
	 */
	private fun onGalleryImagePicked(requestId: String, uri: Uri?) {
		if (uri != null) {
			try {
				viewModel.intent(
					OnGalleryImagePicked(
						requireContext().applicationContext,
						this@BasePhotoDocumentFragment.resources.getString(R.string.sns_gallery_type),
						uri
					)
				)
			} catch (e: Exception) {
				AppLogger.e(LogTags.tag(this), e.message.orEmpty(), e)
			}
		}
	}

	private fun onDocumentResult(
		@Suppress("UNUSED_PARAMETER") key: String,
		data: Bundle,
	) {
		// When both parcelables are present, handleDocumentResult uses the composite one and
		// ignores this one.
		val documentResult = data.getParcelable<CapturedFile>("DOCUMENT_RESULT")
		val compositeResult = data.getParcelable<DocumentMetadata>("DOCUMENT_RESULTS")
		// A completed capture reads as RESULT_OK, anything else as a cancelled pick (100). Either
		// parcelable may be null.
		val resultCode = if (FragmentResults.isSuccess(data)) Activity.RESULT_OK else 100
		viewModel.intent(OnImagePicked(documentResult, compositeResult, resultCode))
	}

	private fun onPayloadResult(
		@Suppress("UNUSED_PARAMETER") key: String,
		data: Bundle,
	) {
		// The payload may be missing and is then passed on as null.
		val parcelable = data.getParcelable<Parcelable>("payload")
		// Only a completed or succeeded result counts as success, a missing code included.
		val ok = FragmentResults.isSuccess(data)
		viewModel.intent(OnInstructionsShowed(ok, parcelable))
	}

	/**
	 * Tracks the tap as a field that holds a document; if the document has no file, nothing more
	 * happens, and otherwise the host gets the file, its rotation and the doc set type.
	 */
	private fun onDocumentFieldResult(file: PhotoDocument) {
		analyticsDelegate.trackControlClick(screen, idDocSetType, Control.DocumentField, mapOf("hasDocument" to true))
		val accessToken = file.file ?: return
		appListener?.let { DocumentResultNotifier.dispatch(it, accessToken, file.rotation, idDocSetType) }
	}
}

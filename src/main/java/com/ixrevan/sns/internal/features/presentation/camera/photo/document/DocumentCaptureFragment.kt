package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.createSavedStateHandle
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.databinding.SnsFragmentDocumentCaptureBinding
import com.ixrevan.sns.internal.core.common.MapUtils
import com.ixrevan.sns.internal.core.common.StringArrayParser
import com.ixrevan.sns.internal.core.presentation.android.CameraPermission
import com.ixrevan.sns.internal.core.presentation.android.PermissionRequestHandler
import com.ixrevan.sns.internal.core.presentation.android.PhotoPicker
import com.ixrevan.sns.internal.core.presentation.camera.CameraError
import com.ixrevan.sns.internal.core.presentation.camera.CameraFrameEvent
import com.ixrevan.sns.internal.core.presentation.camera.CameraX
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.domain.documents.DocumentCaptureRequest
import com.ixrevan.sns.internal.log.LogTags
import com.ixrevan.sns.internal.ml.docdetector.AssetModel
import com.ixrevan.sns.internal.ml.docdetector.BadPhotosDetector
import com.ixrevan.sns.internal.ml.docdetector.DocumentDetector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The document capture screen (flag newDocumentCapture): the camera's preview and frames, the
 * auto/manual switch and the shutter; finishes with the captured sides (see [CameraViewModel]).
 */
internal open class DocumentCaptureFragment :
    BaseFragment<SnsFragmentDocumentCaptureBinding, DocumentCaptureViewState, CameraViewModel>() {

    override val viewModel: CameraViewModel by viewModels {
        viewModelFactory {
            initializer {
                val core = serviceLocator
                CameraViewModel(
                    createSavedStateHandle(), core.commonDataSource.value, core.dynamicRepository.value,
                    CaptureArgs.from(arguments), requireContext().cacheDir,
                    DocumentDetector(AssetModel(requireContext(), DOCUMENT_MODEL)), BadPhotosDetector(AssetModel(requireContext(), BAD_PHOTOS_MODEL)),
                )
            }
        }
    }

    override val idDocSetType: String get() = arguments?.getString("EXTRA_DOCUMENT_TYPE") ?: "TYPE_UNKNOWN"

    lateinit var camera: CameraX

    val previewMatrix = Matrix()
    val inverseMatrix = Matrix()
    val mappedRect = RectF()
    val cropRect = Rect()
    var frameBusy = false

    /** The camera permission: a denial shows its dialog (the way to the settings); once granted, the camera starts. */
    private val cameraPermission = PermissionRequestHandler(this, setOf(CameraPermission), { viewModel.permissions },
        onAllGranted = { camera.start(viewLifecycleOwner) }, onDenied = {})

    /** The gallery (the Gallery button): a picked file is the current side's picture. */
    private lateinit var gallery: PhotoPicker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mimeTypes = StringArrayParser.parse(getString(R.string.sns_gallery_type))
        gallery = PhotoPicker(requireActivity().activityResultRegistry, LogTags.tag(this), mimeTypes, ::onGalleryPicked, idDocSetType)
            .also { lifecycle.addObserver(it) }
    }

    private fun onGalleryPicked(@Suppress("UNUSED_PARAMETER") requestId: String, uri: Uri?) {
        uri ?: return
        lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) { MapUtils.copyToTempFile(requireContext(), uri, idDocSetType) } ?: return@launch
            viewModel.galleryPicked(File(requireNotNull(file.path)))
        }
    }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        SnsFragmentDocumentCaptureBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = getViewBinding() ?: return
        camera = CameraX(requireContext(), CameraX.Views(binding.snsCameraPreview))
        binding.snsTakePhoto.setOnClickListener { viewModel.takePicture() }
        binding.snsGallery.setOnClickListener { gallery.launch(System.currentTimeMillis().toString()) }
        binding.snsAutocaptureSwitch.setOnCheckedChangeListener { button, checked ->
            if (button.isPressed) viewModel.setAutoCaptureEnabled(checked)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.captureStep.collect { StateUpdateLambda(this@DocumentCaptureFragment).invoke(it) } }
                launch {
                    viewModel.cameraState.collect { state ->
                        binding.snsTakePhoto.visibility = if (state.takePhotoButtonVisible) View.VISIBLE else View.GONE
                        binding.snsGallery.visibility = if (state.galleryButtonVisible) View.VISIBLE else View.GONE
                    }
                }
                camera.events.collect { event ->
                    when (event) {
                        is CameraFrameEvent -> onFrame(event)
                        is CameraError -> binding.snsHint.text = event.exception.message
                        else -> Unit
                    }
                }
            }
        }
        cameraPermission.requestPermissions()
    }

    /** A camera frame, as the camera hands it over. */
    open suspend fun onFrame(event: CameraFrameEvent) = FrameStateCollector(this).invoke(event)

    fun createBitmap(width: Int, height: Int): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    /** The side being captured: the step's title over it. */
    suspend fun updateState(@Suppress("UNUSED_PARAMETER") step: CaptureStep) {
        val title = viewModel.getStrings().getString("sns_step_${idDocSetType}_title")
        getViewBinding()?.snsTitle?.text = title
    }

    override fun handleSuccessState(viewState: DocumentCaptureViewState, viewStateDelta: Bundle?) {
        val binding = getViewBinding() ?: return
        binding.snsAutocaptureSwitch.visibility = if (viewState.switch.visible == true) View.VISIBLE else View.GONE
        binding.snsAutocaptureSwitch.isChecked = viewState.switch.auto == true
        binding.snsHint.text = viewState.autoCaptureHint?.hint ?: viewState.frameHint?.text
    }

    override fun handleEvent(event: ViewEvent) {
        if (event is CaptureFinished) {
            setResult(FragmentResults.COMPLETED, event.result)
            if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack() else requireActivity().finish()
        } else {
            super.handleEvent(event)
        }
    }

    override fun onDestroyView() {
        camera.stop()
        super.onDestroyView()
    }

    /** The screen's factory ([DocumentCaptureFactory]), as its callers reach it. */
    companion object {
        /** The document detector's model in the app's assets (auto capture is off without it). */
        private const val DOCUMENT_MODEL = "sns_document_detector.tflite"

        /** The bad-photos model in the app's assets; the document detector is only loaded after it. */
        private const val BAD_PHOTOS_MODEL = "sns_bad_photos_detector.tflite"

        fun newInstance(
            isSeamless: Boolean, documentType: DocumentType, sides: List<IdentitySide>, galleryAvailable: Boolean,
            onlyIdDoc: String?, preferredMode: DocCapture.PreferredMode?, isRetake: Boolean, countryCode: String?,
            document: Document?, allowInPlaceUpload: Boolean,
        ): BaseFragment<*, *, *> = DocumentCaptureFactory.newInstance(
            isSeamless, documentType, sides, galleryAvailable, onlyIdDoc, preferredMode, isRetake, countryCode, document, allowInPlaceUpload,
        )

        fun newInstanceFromRequest(request: DocumentCaptureRequest): BaseFragment<*, *, *> =
            DocumentCaptureFactory.newInstanceFromRequest(request)
    }
}

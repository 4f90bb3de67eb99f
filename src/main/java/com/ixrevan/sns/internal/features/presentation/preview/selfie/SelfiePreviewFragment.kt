package com.ixrevan.sns.internal.features.presentation.preview.selfie

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.databinding.SnsFragmentVideoSelfieBinding
import com.ixrevan.sns.internal.core.common.BundleUtils
import com.ixrevan.sns.internal.core.presentation.android.CameraPermission
import com.ixrevan.sns.internal.core.presentation.android.MicrophonePermission
import com.ixrevan.sns.internal.core.presentation.android.PermissionRequestHandler
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.log.AppLogger
import java.io.File

/**
 * The video selfie screen: the front camera's preview, the phrase to say, and record / stop /
 * send / retake. The recording goes to a file in the cache and is handed to [SelfieViewModel].
 */
internal class SelfiePreviewFragment :
    BaseFragment<SnsFragmentVideoSelfieBinding, SelfieViewState, SelfieViewModel>() {

    private val document: Document
        get() = BundleUtils.getTypedValue(requireArguments(), ARG_DOCUMENT, Document::class.java, null)!!

    override val idDocSetType: String get() = document.type.value

    override val viewModel: SelfieViewModel by viewModels {
        SelfieViewModelFactory(document, this, serviceLocator, arguments)
    }

    private var videoCapture: VideoCapture<Recorder>? = null
    private var recording: Recording? = null

    /** The camera (a denial shows its dialog, the way to the settings) and the microphone; then the camera starts. */
    private val permissions = PermissionRequestHandler(this, setOf(CameraPermission, MicrophonePermission), { viewModel.permissions },
        onAllGranted = { startCamera() }, onDenied = {})

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        SnsFragmentVideoSelfieBinding.inflate(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getViewBinding()?.apply {
            snsPrimaryButton.setOnClickListener { viewModel.intent(PrimaryClicked) }
            snsSecondaryButton.setOnClickListener { viewModel.intent(RetakeClicked) }
        }
        permissions.requestPermissions()
    }

    override fun handleSuccessState(viewState: SelfieViewState, viewStateDelta: Bundle?) {
        val binding = getViewBinding() ?: return
        binding.snsTitle.text = viewState.title
        binding.snsSubtitle.text = viewState.phrase
        binding.snsPrimaryButton.text = viewState.primaryButton
        binding.snsPrimaryButton.isVisible = true
        binding.snsSecondaryButton.text = viewState.retakeButton
        binding.snsSecondaryButton.isVisible = viewState.retakeButton != null
    }

    override fun handleEvent(event: ViewEvent) {
        when (event) {
            StartRecording -> startRecording()
            StopRecording -> recording?.stop().also { recording = null }
            else -> super.handleEvent(event)
        }
    }

    override fun onDestroyView() {
        recording?.close()
        recording = null
        super.onDestroyView()
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(requireContext())
        future.addListener({
            val binding = getViewBinding() ?: return@addListener
            runCatching {
                val preview = Preview.Builder().build().also { it.surfaceProvider = binding.snsCameraPreview.surfaceProvider }
                val capture = VideoCapture.withOutput(Recorder.Builder().build())
                future.get().bindToLifecycle(viewLifecycleOwner, CameraSelector.DEFAULT_FRONT_CAMERA, preview, capture)
                videoCapture = capture
            }.onFailure { AppLogger.e(logTag, "The front camera can't be used", it) }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun startRecording() {
        val capture = videoCapture ?: return viewModel.intent(RecordingFailed(IllegalStateException("The camera is not ready")))
        val file = File(requireContext().cacheDir, "video-selfie-${System.currentTimeMillis()}.mp4")
        val pending = capture.output.prepareRecording(requireContext(), FileOutputOptions.Builder(file).build())
        if (granted(Manifest.permission.RECORD_AUDIO)) pending.withAudioEnabled()
        recording = pending.start(ContextCompat.getMainExecutor(requireContext())) { event ->
            when (event) {
                is VideoRecordEvent.Start -> viewModel.intent(RecordingStarted)
                is VideoRecordEvent.Finalize ->
                    if (event.hasError()) viewModel.intent(RecordingFailed(event.cause ?: IllegalStateException("recording error ${event.error}")))
                    else viewModel.intent(VideoRecorded(file))
            }
        }
    }

    companion object {
        private const val ARG_DOCUMENT = "arg_document"

        fun newInstance(document: Document) = SelfiePreviewFragment().apply { arguments = bundleOf(ARG_DOCUMENT to document) }
    }
}

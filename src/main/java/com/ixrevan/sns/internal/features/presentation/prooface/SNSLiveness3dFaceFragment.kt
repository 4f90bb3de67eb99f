package com.ixrevan.sns.internal.features.presentation.prooface

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.databinding.SnsFragmentVideoSelfieBinding
import com.ixrevan.sns.internal.core.common.BundleUtils
import com.ixrevan.sns.internal.core.presentation.camera.CameraX
import com.ixrevan.sns.internal.core.presentation.camera.FrameCaptured
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import kotlinx.coroutines.launch

/**
 * The liveness screen: the camera's preview and frames go to [SNSLiveness3dFaceViewModel]; the
 * title and subtitle follow the session, and its result shows with the try-again (or continue)
 * button. Its views are those of the video selfie's layout.
 */
internal class SNSLiveness3dFaceFragment :
    BaseFragment<SnsFragmentVideoSelfieBinding, SessionState, SNSLiveness3dFaceViewModel>() {

    private val document: Document
        get() = BundleUtils.getTypedValue(requireArguments(), ARG_DOCUMENT, Document::class.java, null)!!

    override val idDocSetType: String get() = document.type.value

    override val viewModel: SNSLiveness3dFaceViewModel by viewModels {
        viewModelFactory {
            initializer {
                val core = serviceLocator
                SNSLiveness3dFaceViewModel(document, requireContext().applicationContext, core,
                    core.commonDataSource.value as CommonDataSource, core.dynamicRepository.value as DynamicDataSource)
            }
        }
    }

    lateinit var camera: CameraX

    private val permissions = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) camera.start(viewLifecycleOwner)
    }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        SnsFragmentVideoSelfieBinding.inflate(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = getViewBinding()!!
        binding.snsPrimaryButton.setOnClickListener { viewModel.intent(TryAgainClicked) }
        camera = CameraX(requireContext(), CameraX.Views(binding.snsCameraPreview), CameraSelector.DEFAULT_FRONT_CAMERA)
        viewLifecycleOwner.lifecycleScope.launch {
            camera.events.collect { event ->
                if (event is FrameCaptured) event.image.use { viewModel.onFrame(it, event.exposure) }
            }
        }
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            camera.start(viewLifecycleOwner)
        } else {
            permissions.launch(Manifest.permission.CAMERA)
        }
    }

    override fun handleSuccessState(viewState: SessionState, viewStateDelta: Bundle?) {
        val binding = getViewBinding() ?: return
        when (viewState) {
            is SessionProgress -> {
                binding.snsTitle.text = viewState.content.title
                binding.snsSubtitle.text = viewState.content.subtitle
                binding.snsPrimaryButton.isVisible = false
            }
            is SessionResult -> {
                binding.snsTitle.text = viewState.content.title
                binding.snsSubtitle.text = viewState.content.subtitle
                binding.snsPrimaryButton.text = viewState.tryAgainButtonState?.text
                binding.snsPrimaryButton.isVisible = viewState.tryAgainButtonState != null
            }
        }
    }

    override fun onDestroyView() {
        camera.stop()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_DOCUMENT = "arg_document"

        fun newInstance(document: Document) = SNSLiveness3dFaceFragment().apply { arguments = bundleOf(ARG_DOCUMENT to document) }
    }
}

package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.databinding.SnsFragmentSelfieBinding
import com.ixrevan.sns.internal.core.common.BundleUtils
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.repository.applicant.RepositoryDefaults
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The photo selfie of a SELFIE step: the selfie camera ([SelfieDocumentPickerFragment], a child
 * opened for its result), then the picture with send and retake; sent, the step moves on.
 */
internal class SelfieFragment : BaseFragment<SnsFragmentSelfieBinding, SelfiePhotoState, SelfiePhotoViewModel>() {

    private val document: Document
        get() = BundleUtils.getTypedValue(requireArguments(), ARG_DOCUMENT, Document::class.java, null)!!

    override val idDocSetType: String get() = document.type.value

    override val viewModel: SelfiePhotoViewModel by viewModels {
        viewModelFactory {
            initializer {
                val core = serviceLocator
                SelfiePhotoViewModel(document, core, core.commonDataSource.value as CommonDataSource, core.dynamicRepository.value as DynamicDataSource)
            }
        }
    }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.sns_fragment_selfie, container, false)
        return SnsFragmentSelfieBinding(
            view as SNSBackgroundConstraintLayout,
            view.findViewById(R.id.sns_container),
            view.findViewById(R.id.sns_image),
            view.findViewById(R.id.sns_primary_button),
            view.findViewById(R.id.sns_secondary_button),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = getViewBinding()!!
        binding.snsPrimaryButton.setOnClickListener { viewModel.intent(SendClicked) }
        binding.snsSecondaryButton.setOnClickListener { viewModel.intent(RetakeSelfieClicked) }
        requireActivity().supportFragmentManager.setFragmentResultListener(requestKey, viewLifecycleOwner) { _, result ->
            if (FragmentResults.isSuccess(result)) {
                viewModel.intent(SelfieTaken(BundleUtils.getTypedValue(result, "DOCUMENT_RESULT", CapturedFile::class.java, null)!!))
            }
        }
    }

    override fun handleSuccessState(viewState: SelfiePhotoState, viewStateDelta: Bundle?) {
        val binding = getViewBinding() ?: return
        val file = viewState.picture?.file
        if (file == null && childFragmentManager.findFragmentById(R.id.sns_container) == null) {
            val camera = SelfieDocumentPickerFragment().apply {
                arguments = bundleOf("EXTRA_DOCUMENT_TYPE" to document.type.value)
            }
            camera.run { forResult(requestKey) }
            childFragmentManager.beginTransaction().replace(R.id.sns_container, camera).commit()
        }
        binding.snsContainer.isVisible = file == null
        binding.snsImage.isVisible = file != null
        binding.snsImage.setImageBitmap(file?.let { BitmapFactory.decodeFile(it.path) })
        binding.snsPrimaryButton.isVisible = file != null
        binding.snsPrimaryButton.text = viewState.sendButton
        binding.snsSecondaryButton.isVisible = file != null
        binding.snsSecondaryButton.text = viewState.retakeButton
    }

    private val requestKey: String get() = "selfie_picture_$uniqueId"

    companion object {
        private const val ARG_DOCUMENT = "arg_document"

        fun newInstance(document: Document) = SelfieFragment().apply { arguments = bundleOf(ARG_DOCUMENT to document) }
    }
}

/** The selfie taken ([picture], null while the camera is shown) and the buttons' texts. */
internal data class SelfiePhotoState(val picture: CapturedFile?, val sendButton: String, val retakeButton: String)

internal data class SelfieTaken(val file: CapturedFile) : ViewIntent
internal data object SendClicked : ViewIntent
internal data object RetakeSelfieClicked : ViewIntent

/** Keeps the selfie taken and uploads it for the step's document; uploaded, the step is done. */
internal class SelfiePhotoViewModel(
    private val document: Document,
    private val core: CoreDependencies,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
) : BaseViewModel<SelfiePhotoState>(commonDataSource, dynamicRepository) {

    override val documentType: String get() = document.type.value

    private val picture = MutableStateFlow<CapturedFile?>(null)

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = picture.map {
        fun text(key: String) = holder.strings?.getString("sns_preview_general_action_$key").orEmpty()
        SelfiePhotoState(it, text("confirm"), text("retake"))
    }

    override fun intent(viewIntent: ViewIntent) {
        when (viewIntent) {
            is SelfieTaken -> picture.value = viewIntent.file
            RetakeSelfieClicked -> picture.value = null
            SendClicked -> picture.value?.let(::upload)
        }
    }

    private fun upload(picture: CapturedFile) {
        showProgress(true)
        viewModelScope.launch {
            val sent = runCatching {
                RepositoryDefaults.submitWithDefaults(core.vApplicantRepository.value, documentType, picture.file, documentType, picture.side, docType = document.type)
            }
            showProgress(false)
            sent.fold({ finish(FinishArgs(completed = true)) }, { throwError(it) })
        }
    }
}

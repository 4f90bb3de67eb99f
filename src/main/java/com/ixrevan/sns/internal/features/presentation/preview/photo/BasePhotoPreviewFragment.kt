package com.ixrevan.sns.internal.features.presentation.preview.photo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.widget.SNSCommonBottomSheetView
import com.ixrevan.sns.internal.core.common.FinishReasons
import com.ixrevan.sns.internal.features.presentation.common.BasePhotoDocumentFragment
import com.ixrevan.sns.internal.features.presentation.common.ShowImageSourcePicker
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity
import com.ixrevan.sns.internal.features.presentation.preview.DocumentUploadedEvent
import com.ixrevan.sns.internal.features.presentation.utils.PreviewEvent
import com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd.MrtdReadFragment
import androidx.core.os.bundleOf
import kotlinx.coroutines.launch

/**
 * The screen of a step's photo document: its title and a button that offers the sources (camera
 * or gallery); the capture, preview and upload run over it, and its sheet shows their warnings.
 */
internal abstract class BasePhotoPreviewFragment<VM : BasePhotoPreviewViewModel> :
    BasePhotoDocumentFragment<ViewBinding, Any?, VM>() {

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val root = inflater.inflate(R.layout.sns_fragment_photo_preview, container, false)
        return ViewBinding { root }
    }

    override fun getBottomSheetView(): SNSCommonBottomSheetView = requireView().findViewById(R.id.sns_bottom_sheet)

    override fun handleSuccessState(viewState: Any?, viewStateDelta: Bundle?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val button = view.findViewById<TextView>(R.id.sns_primary_button)
        button.setOnClickListener { viewModel.intent(ShowImageSourcePicker(R.id.sns_primary_button)) }
        viewLifecycleOwner.lifecycleScope.launch {
            val strings = viewModel.getStrings()
            view.findViewById<TextView>(R.id.sns_title).text =
                strings.getString("sns_step_${idDocSetType}_title") ?: idDocSetType
            button.text = strings.getString("sns_step_${idDocSetType}_action_upload")
                ?: getString(R.string.sns_photo_document_upload)
        }
        onViewModelPrepared(savedInstanceState)
        requireActivity().supportFragmentManager.setFragmentResultListener(MRTD_REQUEST, viewLifecycleOwner) { _, _ ->
            viewModel.onMrtdReadFinished()
        }
    }

    /**
     * The view model is ready: result listeners go up and the document flow starts, once (the
     * view comes back after each screen shown over it).
     */
    open fun onViewModelPrepared(savedInstanceState: Bundle?) {
        if (!viewModel.flowStarted) {
            viewModel.flowStarted = true
            startDocumentFlow()
        }
    }

    /** Starts the flow of the step's document: by default its view model prepares it (a subclass may decide otherwise). */
    open fun startDocumentFlow() {
        viewModel.viewModelScope.launch { viewModel.onPrepare() }
    }

    /** Leaves the screen without a result. */
    fun finish() = finish(FinishReasons.Cancel)

    open fun close() = finish()

    open fun closeScreen() = close()

    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is DocumentUploadedEvent -> (appListener as SNSAppActivity?)?.onDocumentUploaded(event.document.type)
            is PreviewEvent -> viewModel.intent(ShowImageSourcePicker(R.id.sns_primary_button))
            is MrtdReadEvent -> (appListener as SNSAppActivity?)?.showFragment(
                MrtdReadFragment().apply { arguments = bundleOf("ARGS_MRTD_DOCUMENT" to event.config) }.forResult(MRTD_REQUEST),
                "MrtdReadFragment"
            )
            else -> super.handleEvent(event)
        }
    }

    private companion object {
        const val MRTD_REQUEST = "request_mrtd_read"
    }
}

package com.ixrevan.sns.internal.features.presentation.imageviewer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.ErrorEvent
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.widget.SNSRotationZoomableImageView
import com.ixrevan.sns.core.widget.SNSToolbarView
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.FinishReasons
import com.ixrevan.sns.internal.core.common.SNSCore

/** Shows a document file that a screen holds (a filled file field); close goes back to that screen. */
internal class ImageViewerFragment : BaseFragment<ViewBinding, ImageViewerState, ImageViewerViewModel>() {

    override val screen: Screen get() = Screen.DocumentPreviewScreen

    override val idDocSetType: String get() = arguments?.getString(ImageViewerViewModel.ARG_DOC_SET_TYPE) ?: "TYPE_UNKNOWN"

    override val viewModel: ImageViewerViewModel by viewModels {
        viewModelFactory {
            initializer { ImageViewerViewModel(arguments, serviceLocator.commonRepository.value, serviceLocator.dynamicRepository.value) }
        }
    }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val root = inflater.inflate(R.layout.sns_layout_simple_document_viewer, container, false)
        return ViewBinding { root }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.sns_bottom_sheet).isVisible = false
        view.findViewById<SNSToolbarView>(R.id.sns_toolbar).apply {
            setCloseButtonDrawable(
                SNSCore.iconHandler.onResolveIcon(context, SNSIconHandler.SNSCommonIcons.CLOSE.imageName)
                    ?: ResourcesCompat.getDrawable(resources, R.drawable.sns_ic_close, context.theme)
            )
            setOnCloseButtonClickListener { finish(FinishReasons.Cancel) }
        }
    }

    /** A file that can't be shown doesn't end the verification: the error stays in the viewer. */
    override fun handleEvent(event: ViewEvent) {
        if (event !is ErrorEvent) super.handleEvent(event)
    }

    override fun handleSuccessState(viewState: ImageViewerState, viewStateDelta: Bundle?) {
        view?.findViewById<SNSRotationZoomableImageView>(R.id.sns_image_view)?.setImageBitmap(viewState.bitmap)
    }
}

/*
 * Shows a document for confirmation. The view model's state fills an image view and two buttons,
 * and a toolbar option rotates the image counter-clockwise. Document info is read from the
 * "image_data" argument each time it is needed, and it feeds the view model factory, the analytics
 * payloads and the result. A canceled result is set when the view is created, then the confirm and
 * retake buttons finish with a result whose "result_data" entry comes from buildResultBundle.
 */
package com.ixrevan.sns.internal.features.presentation.preview.simplepreview

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.BaseViewState
import com.ixrevan.sns.core.presentation.helper.ThemeResolver
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.theme.SNSMetricElement
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSRotationZoomableImageView
import com.ixrevan.sns.core.widget.SNSSecondaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSToolbarView
import com.ixrevan.sns.databinding.SnsLayoutSimpleDocumentViewerBinding
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.ClickUtils
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.isDarkMode
import com.ixrevan.sns.internal.features.domain.documents.DocumentConfirmed
import com.ixrevan.sns.internal.features.domain.documents.DocumentFileInfo
import com.ixrevan.sns.internal.features.domain.documents.DocumentRetaken
import com.ixrevan.sns.internal.features.domain.documents.DocumentRotated

internal class SimplePreviewFragment : BaseFragment<SnsLayoutSimpleDocumentViewerBinding, PreviewState, SimplePreviewViewModel>() {

    override val screen: Screen
        get() = Screen.DocumentPreviewScreen

    /**
     * Falls back to "TYPE_UNKNOWN" when the argument is missing.
     */
    override val idDocSetType: String get() = arguments?.getString("doc_set_type") ?: "TYPE_UNKNOWN"

    override val viewModel: SimplePreviewViewModel by viewModels { createViewModelFactory() }

    /**
     * Updated after each rotate click, then compared with the argument's rotation to decide
     * whether DocumentRotated carries an angle.
     */
    private var rotationAngle: Int? = getImageData()?.rotation

    /**
     * The payload is empty when there is no image data.
     */
    override val openPayload: Map<String, Any?>
        get() {
            val imageData = getImageData() ?: return emptyMap()
            return mapOf("isFromGallery" to imageData.isFromGallery)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom sheet gets only its top two corners rounded. The radius comes from the theme
        // metric or falls back to a dimen resource, and the color comes from the current theme or
        // falls back to a color resource.
        getViewBinding()?.bottomSheet?.let { bottomSheet ->
            val cornerRadius = ThemeResolver.getMetricFloat(SNSMetricElement.BOTTOM_SHEET_CORNER_RADIUS)
                ?: requireContext().resources.getDimensionPixelSize(R.dimen.sns_bottom_sheet_corner_radius)
                    .toFloat()
            val color = ThemeResolver.currentTheme()?.let { theme ->
                ThemeResolver.getColor(
                    theme,
                    SNSColorElement.BOTTOM_SHEET_BACKGROUND,
                    !bottomSheet.resources.configuration.isDarkMode()
                )
            }
                ?: ContextCompat.getColor(requireContext(), R.color.sns_bottomSheetBackground)

            val shapeAppearanceModel = ShapeAppearanceModel().toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, cornerRadius)
                .setTopRightCorner(CornerFamily.ROUNDED, cornerRadius)
                .build()

            val shapeDrawable = MaterialShapeDrawable(shapeAppearanceModel).apply {
                fillColor = ColorStateList.valueOf(color)
            }

            bottomSheet.background = shapeDrawable
        }

        getViewBinding()?.toolbar?.apply {
            setOptionButtonDrawable(
                SNSCore.iconHandler.onResolveIcon(
                    context,
                    SNSIconHandler.SNSCommonIcons.ROTATE_CCW.imageName
                )
            )
            setOnOptionButtonClickListener(::onRotateClick)
            // The rotate option shows only when isFromGallery is exactly false, so with no image
            // data (null) it stays hidden.
            setOptionButtonVisible(getImageData()?.isFromGallery == false)

            // The toolbar icons are forced to white, whatever the theme.
            setIconTintList(ColorStateList.valueOf(Color.WHITE))
            setOptionButtonTintList(ColorStateList.valueOf(Color.WHITE))
        }

        // A result is set in advance, so leaving without pressing a button still reports
        // RESULT_CANCELED. Because retake wins in buildResultBundle, its payload is
        // DocumentRetaken.
        setResult(Activity.RESULT_CANCELED, buildResultBundle(retake = true, confirm = true))
    }

    override fun handleSuccessState(state: PreviewState, savedInstanceState: Bundle?) {
        showState(state)
    }

    private fun showState(state: PreviewState) {
        // Returns without drawing if the view binding is already gone.
        val viewBinding = getViewBinding() ?: return

        when (state) {
            is NormalPreviewState -> {
                viewBinding.imageView.setImageBitmap(state.bitmap)
                viewBinding.primaryButton.text = state.continueButton
                viewBinding.secondaryButton.text = state.retakeButton

                viewBinding.secondaryButton.isVisible = true
                viewBinding.warningIcon.isVisible = false
                viewBinding.warningMessage.isVisible = false

                // Listeners are attached again on every state, so the latest state's buttons
                // always act.
                ClickUtils.setClickListener({ onRetakeClick() }, viewBinding.secondaryButton)
                ClickUtils.setClickListener({ onConfirmClick() }, viewBinding.primaryButton)
            }
        }
    }

    private fun onRotateClick(view: View) {
        // The angle is read back from the view after rotating, so rotationAngle follows the view's
        // own value.
        getViewBinding()?.imageView?.rotateCCW()
        rotationAngle = getViewBinding()?.imageView?.imageRotation
    }

    private fun onConfirmClick() {
        analyticsDelegate.trackControlClick(
            screen, idDocSetType, Control.ConfirmButton,
            getImageData()?.let { mapOf("isFromGallery" to it.isFromGallery) } ?: emptyMap()
        )

        // With both flags false the result is DocumentRotated. For example, if the argument
        // rotation is 90 and rotationAngle is still 90, the angle is null; if they differ, the
        // current angle is sent.
        finishWithResult(buildResultBundle(retake = false, confirm = false))
    }

    private fun onRetakeClick() {
        analyticsDelegate.trackControlClick(
            screen, idDocSetType, Control.RetakeButton,
            getImageData()?.let { mapOf("isFromGallery" to it.isFromGallery) } ?: emptyMap()
        )

        // Retake sends DocumentRetaken, keeping the file and whether it came from the gallery
        // (null counts as false).
        finishWithResult(buildResultBundle(retake = true, confirm = false))
    }

    private fun getImageData(): DocumentFileInfo? =
        arguments?.getParcelable("image_data")

    /**
     * Branch order matters: retake wins over confirm, confirm alone gives DocumentConfirmed, and
     * both false gives DocumentRotated. Each branch reads the argument again and gets a null file
     * when it is missing.
     */
    private fun buildResultBundle(retake: Boolean, confirm: Boolean) = bundleOf(
        "result_data" to when {
            retake -> DocumentRetaken(getImageData()?.file, getImageData()?.isFromGallery == true)
            confirm -> DocumentConfirmed(getImageData()?.file)
            else -> DocumentRotated(getImageData()?.file, rotationAngle.takeIf { getImageData()?.rotation != rotationAngle })
        }
    )

    /**
     * Called lazily by the viewModels delegate the first time viewModel is used, so arguments must
     * be set by then.
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return SimplePreviewViewModelFactory(
            arguments?.getParcelable<DocumentFileInfo>("image_data"),
            this,
            arguments,
            serviceLocator
        )
    }

    /**
     * Builds the binding by hand. Each required child is looked up in a fixed order, and every
     * found view lets the next one be checked.
     */
    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.sns_layout_simple_document_viewer, container, false)
        // id always holds the last id looked up, so on failure it names the first view that was
        // missing.
        var id = R.id.sns_bottom_sheet
        val bottomSheet = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
        if (bottomSheet != null) {
            id = R.id.sns_image_view
            val imageView = ViewBindings.findChildViewById<SNSRotationZoomableImageView>(view, id)
            if (imageView != null) {
                id = R.id.sns_primary_button
                val primaryButton = ViewBindings.findChildViewById<SNSPrimaryButton>(view, id)
                if (primaryButton != null) {
                    id = R.id.sns_secondary_button
                    val secondaryButton = ViewBindings.findChildViewById<SNSSecondaryButton>(view, id)
                    if (secondaryButton != null) {
                        id = R.id.sns_toolbar
                        val toolbar = ViewBindings.findChildViewById<SNSToolbarView>(view, id)
                        if (toolbar != null) {
                            id = R.id.sns_warning_icon
                            val warningIcon = ViewBindings.findChildViewById<ImageView>(view, id)
                            if (warningIcon != null) {
                                id = R.id.sns_warning_message
                                val warningMessage = ViewBindings.findChildViewById<SNSSubtitle2TextView>(view, id)
                                if (warningMessage != null) {
                                    // The root view is cast to ConstraintLayout, so the layout's
                                    // root must be one.
                                    return SnsLayoutSimpleDocumentViewerBinding(
                                        view as ConstraintLayout,
                                        bottomSheet,
                                        imageView,
                                        primaryButton,
                                        secondaryButton,
                                        toolbar,
                                        warningIcon,
                                        warningMessage
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        // Binding fails fast with the missing view's resource name, for example the warning
        // message view when only it is absent.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

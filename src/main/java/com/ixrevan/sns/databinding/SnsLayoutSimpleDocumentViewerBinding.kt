package com.ixrevan.sns.databinding

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSRotationZoomableImageView
import com.ixrevan.sns.core.widget.SNSSecondaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSToolbarView

/** View binding of layout/sns_layout_simple_document_viewer (its screen looks the views up itself). */
class SnsLayoutSimpleDocumentViewerBinding(
    private val rootView: ConstraintLayout,
    val bottomSheet: ConstraintLayout,
    val imageView: SNSRotationZoomableImageView,
    val primaryButton: SNSPrimaryButton,
    val secondaryButton: SNSSecondaryButton,
    val toolbar: SNSToolbarView,
    val warningIcon: ImageView,
    val warningMessage: SNSSubtitle2TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}

package com.ixrevan.sns.databinding

import androidx.camera.view.PreviewView
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSH2TextView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSecondaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView

/** View binding of layout/sns_fragment_video_selfie, with the views that the screen binds. */
class SnsFragmentVideoSelfieBinding(
    private val rootView: SNSBackgroundConstraintLayout,
    val snsCameraPreview: PreviewView,
    val snsTitle: SNSH2TextView,
    val snsSubtitle: SNSSubtitle2TextView,
    val snsPrimaryButton: SNSPrimaryButton,
    val snsSecondaryButton: SNSSecondaryButton,
) : ViewBinding {
    override fun getRoot(): SNSBackgroundConstraintLayout = rootView
}

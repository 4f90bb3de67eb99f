package com.ixrevan.sns.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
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

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): SnsFragmentVideoSelfieBinding {
            val view = inflater.inflate(R.layout.sns_fragment_video_selfie, parent, false)
            return SnsFragmentVideoSelfieBinding(
                view as SNSBackgroundConstraintLayout,
                view.findViewById(R.id.sns_camera_preview),
                view.findViewById(R.id.sns_title),
                view.findViewById(R.id.sns_subtitle),
                view.findViewById(R.id.sns_primary_button),
                view.findViewById(R.id.sns_secondary_button),
            )
        }
    }
}

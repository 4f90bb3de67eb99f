package com.ixrevan.sns.databinding

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSecondaryButton

/** View binding of layout/sns_fragment_selfie, with the views that the screen binds. */
class SnsFragmentSelfieBinding(
    private val rootView: SNSBackgroundConstraintLayout,
    val snsContainer: FrameLayout,
    val snsImage: ImageView,
    val snsPrimaryButton: SNSPrimaryButton,
    val snsSecondaryButton: SNSSecondaryButton,
) : ViewBinding {
    override fun getRoot(): SNSBackgroundConstraintLayout = rootView
}

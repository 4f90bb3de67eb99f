package com.ixrevan.sns.databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSImageView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView

/**
 * View binding of layout/sns_fragment_verification_status2 (the result screen binds it by hand).
 */
class SnsFragmentVerificationStatus2Binding(
    private val rootView: ConstraintLayout,
    @JvmField val snsPrimaryButton: SNSPrimaryButton,
    @JvmField val snsStatusComment: SNSSubtitle2TextView,
    @JvmField val snsStatusIcon: SNSImageView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}

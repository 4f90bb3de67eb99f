package com.ixrevan.sns.databinding

import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSH2TextView
import com.ixrevan.sns.core.widget.SNSImageView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView

/** View binding of layout/sns_fragment_restrictions, with the views that the screen binds. */
class SnsFragmentRestrictionsBinding(
    private val rootView: SNSBackgroundConstraintLayout,
    val snsErrorIcon: SNSImageView,
    val snsErrorSubtitle: SNSSubtitle2TextView,
    val snsErrorTitle: SNSH2TextView,
    val snsPrimaryButton: SNSPrimaryButton,
) : ViewBinding {
    override fun getRoot(): SNSBackgroundConstraintLayout = rootView
}

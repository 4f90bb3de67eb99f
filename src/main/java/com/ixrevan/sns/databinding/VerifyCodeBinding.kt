package com.ixrevan.sns.databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSLinkButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.pincode.SNSPinView

/**
 * View binding of layout/sns_fragment_verify_code2 (the code screens bind it by hand).
 */
class VerifyCodeBinding(
    private val rootView: ConstraintLayout,
    @JvmField val errorView: SNSSubtitle2TextView,
    @JvmField val pinView: SNSPinView,
    @JvmField val resendButton: SNSLinkButton,
    @JvmField val subtitleView: SNSSubtitle2TextView,
    @JvmField val titleView: SNSH1TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}

package com.ixrevan.sns.databinding

import android.view.View
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSTextInputEditText

/**
 * View binding of layout/sns_fragment_video_ident_enter_phone (EnterPhoneFragment binds it).
 */
class EnterPhoneBinding(
    private val rootView: SNSBackgroundConstraintLayout,
    val phoneInput: SNSTextInputEditText,
    val primaryButton: SNSPrimaryButton,
    val subtitle: SNSSubtitle2TextView,
    val title: SNSH1TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}

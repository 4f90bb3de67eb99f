package com.ixrevan.sns.databinding

import android.widget.RadioGroup
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle1TextView

/** View binding of layout/sns_fragment_payment_method_selector, with the views that the selector binds. */
internal class PaymentMethodSelectorBinding(
    private val rootView: SNSBackgroundConstraintLayout,
    val actionContinue: SNSPrimaryButton,
    val radiogroup: RadioGroup,
    val sectionSubtitle: SNSSubtitle1TextView,
    val sectionTitle: SNSH1TextView,
) : ViewBinding {
    override fun getRoot(): SNSBackgroundConstraintLayout = rootView
}

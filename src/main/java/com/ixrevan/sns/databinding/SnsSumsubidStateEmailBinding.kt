package com.ixrevan.sns.databinding

import android.view.ViewGroup
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSTextInputEditText
import com.ixrevan.sns.core.widget.SNSTextInputLayout

/**
 * View binding of layout/sns_sumsubid_state_email (a merge layout: its views go into the parent, the root).
 * sumsubid/ui's inflater of this layout builds it.
 */
class SnsSumsubidStateEmailBinding(
    val root: ViewGroup,
    val snsEmail: SNSTextInputLayout,
    val snsEmailId: SNSTextInputEditText,
    val snsSubtitle: SNSSubtitle2TextView,
    val snsTitle: SNSH1TextView,
)

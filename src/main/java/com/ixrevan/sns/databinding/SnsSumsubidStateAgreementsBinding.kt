package com.ixrevan.sns.databinding

import android.view.ViewGroup
import android.widget.ImageView
import com.ixrevan.sns.core.widget.SNSCheckBox
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSTextView

/**
 * View binding of layout/sns_sumsubid_state_agreements (a merge layout: its views go into the parent, the root).
 * sumsubid/ui's inflater of this layout builds it.
 */
class SnsSumsubidStateAgreementsBinding(
    val root: ViewGroup,
    val snsCheckboxUserConsent: SNSCheckBox,
    val snsFooter: SNSTextView,
    val snsSubtitle: SNSSubtitle2TextView,
    val snsSumsubidBenefitIconInstantly: ImageView,
    val snsSumsubidBenefitIconOptionally: ImageView,
    val snsSumsubidBenefitIconSecurely: ImageView,
    val snsSumsubidBenefitTitleInstantly: SNSSubtitle2TextView,
    val snsSumsubidBenefitTitleOptionally: SNSSubtitle2TextView,
    val snsSumsubidBenefitTitleSecurely: SNSSubtitle2TextView,
    val snsTextUserConsent: SNSTextView,
    val snsTitle: SNSH1TextView,
)

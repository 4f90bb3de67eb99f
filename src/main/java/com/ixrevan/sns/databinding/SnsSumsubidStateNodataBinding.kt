package com.ixrevan.sns.databinding

import android.view.ViewGroup
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView

/**
 * View binding of layout/sns_sumsubid_state_nodata (a merge layout: its views go into the parent, the root).
 * sumsubid/ui's inflater of this layout builds it.
 */
class SnsSumsubidStateNodataBinding(
    val root: ViewGroup,
    val snsSubtitle: SNSSubtitle2TextView,
    val snsTitle: SNSH1TextView,
)

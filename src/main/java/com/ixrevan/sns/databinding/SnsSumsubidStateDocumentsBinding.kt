package com.ixrevan.sns.databinding

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixrevan.sns.core.widget.SNSCaptionTextView

/**
 * View binding of layout/sns_sumsubid_state_documents (a merge layout: its views go into the parent, the root).
 * sumsubid/ui's inflater of this layout builds it.
 */
class SnsSumsubidStateDocumentsBinding(
    val root: ViewGroup,
    val snsList: RecyclerView,
    val snsText: SNSCaptionTextView,
)

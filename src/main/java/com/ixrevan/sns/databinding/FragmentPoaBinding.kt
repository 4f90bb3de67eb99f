package com.ixrevan.sns.databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSCaptionTextView
import com.ixrevan.sns.core.widget.SNSCommonBottomSheetView
import com.ixrevan.sns.core.widget.SNSFileItemView
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSLinkButton
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle1TextView
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView

/** View binding of layout/sns_fragment_poa, with the views that the proof-of-address screen binds. */
internal class FragmentPoaBinding(
    private val rootView: SNSBackgroundConstraintLayout,
    val exampleMoreButton: SNSLinkButton,
    val exampleTitle: SNSSubtitle1TextView,
    val examplesLayout: LinearLayout,
    val file1: SNSFileItemView,
    val file2: SNSFileItemView,
    val fileFormatsText: SNSCaptionTextView,
    val formPlaceholder: FrameLayout,
    val bottomSheet: SNSCommonBottomSheetView,
    val primaryButton: SNSPrimaryButton,
    val scroller: ScrollView,
    val subtitle: SNSSubtitle2TextView,
    val title: SNSH1TextView,
) : ViewBinding {
    override fun getRoot(): SNSBackgroundConstraintLayout = rootView
}

package com.ixrevan.sns.databinding

import android.widget.ScrollView
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSCaptionTextView
import com.ixrevan.sns.core.widget.SNSCommonBottomSheetView
import com.ixrevan.sns.core.widget.SNSFileItemView
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView

/** View binding of layout/sns_fragment_bank_card_upload, with the views that the bank card upload binds. */
internal class BankCardUploadBinding(
    private val rootView: SNSBackgroundConstraintLayout,
    val bottomSheet: SNSCommonBottomSheetView,
    val body: SNSSubtitle2TextView,
    val disclaimer: SNSCaptionTextView,
    val file1: SNSFileItemView,
    val file2: SNSFileItemView,
    val fileFormats: SNSCaptionTextView,
    val primaryButton: SNSPrimaryButton,
    val scroller: ScrollView,
    val subtitle: SNSSubtitle2TextView,
    val title: SNSH1TextView,
) : ViewBinding {
    override fun getRoot(): SNSBackgroundConstraintLayout = rootView
}

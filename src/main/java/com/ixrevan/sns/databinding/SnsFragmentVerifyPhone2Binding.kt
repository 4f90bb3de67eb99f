package com.ixrevan.sns.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSTextInputEditText
import com.ixrevan.sns.core.widget.SNSFlaggedInputLayout
import com.ixrevan.sns.core.widget.SNSTextView

/**
 * View binding of layout/sns_fragment_verify_phone2.
 */
class SnsFragmentVerifyPhone2Binding private constructor(
    private val rootView: View,
    val snsTitle: SNSTextView,
    val snsSubtitle: SNSTextView,
    val snsPhone: SNSFlaggedInputLayout,
    val snsPhoneId: SNSTextInputEditText,
    val snsFooter: SNSTextView,
    val snsPrimaryButton: SNSPrimaryButton,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SnsFragmentVerifyPhone2Binding {
            val view = inflater.inflate(R.layout.sns_fragment_verify_phone2, parent, false)
            if (attachToParent) parent?.addView(view)
            return SnsFragmentVerifyPhone2Binding(
                view, view.findViewById(R.id.sns_title), view.findViewById(R.id.sns_subtitle), view.findViewById(R.id.sns_phone),
                view.findViewById(R.id.sns_phone_id), view.findViewById(R.id.sns_footer), view.findViewById(R.id.sns_primary_button),
            )
        }
    }
}

package com.ixrevan.sns.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSTextInputEditText
import com.ixrevan.sns.core.widget.SNSTextInputLayout
import com.ixrevan.sns.core.widget.SNSTextView

/**
 * View binding of layout/sns_fragment_verify_email2.
 */
class SnsFragmentVerifyEmail2Binding private constructor(
    private val rootView: View,
    val snsTitle: SNSTextView,
    val snsSubtitle: SNSTextView,
    val snsEmail: SNSTextInputLayout,
    val snsEmailId: SNSTextInputEditText,
    val snsFooter: SNSTextView,
    val snsPrimaryButton: SNSPrimaryButton,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SnsFragmentVerifyEmail2Binding {
            val view = inflater.inflate(R.layout.sns_fragment_verify_email2, parent, false)
            if (attachToParent) parent?.addView(view)
            return SnsFragmentVerifyEmail2Binding(
                view, view.findViewById(R.id.sns_title), view.findViewById(R.id.sns_subtitle), view.findViewById(R.id.sns_email),
                view.findViewById(R.id.sns_email_id), view.findViewById(R.id.sns_footer), view.findViewById(R.id.sns_primary_button),
            )
        }
    }
}

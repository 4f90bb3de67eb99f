package com.ixrevan.sns.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.widget.SNSPrimaryButton

/** View binding of layout/sns_fragment_questionnaire (sns_content, sns_continue). */
class SnsFragmentQuestionnaireBinding(
    private val rootView: LinearLayout,
    @JvmField val continueButton: SNSPrimaryButton,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SnsFragmentQuestionnaireBinding {
            val root = inflater.inflate(R.layout.sns_fragment_questionnaire, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return SnsFragmentQuestionnaireBinding(root, root.findViewById(R.id.sns_continue))
        }
    }
}

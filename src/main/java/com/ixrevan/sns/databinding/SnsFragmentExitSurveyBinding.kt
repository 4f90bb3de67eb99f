package com.ixrevan.sns.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R

/**
 * View binding of layout/sns_fragment_exit_survey (sns_toolbar, sns_content, sns_continue,
 * sns_skip, sns_powered); the screen looks its views up itself.
 */
class SnsFragmentExitSurveyBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SnsFragmentExitSurveyBinding {
            val root = inflater.inflate(R.layout.sns_fragment_exit_survey, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return SnsFragmentExitSurveyBinding(root)
        }
    }
}

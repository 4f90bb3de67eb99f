package com.ixrevan.sns.databinding

import android.view.View
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout

/** View binding of layout/sns_fragment_mrtd_read: its views are looked up by the screen's delegates. */
class SnsFragmentMrtdReadBinding(private val rootView: SNSBackgroundConstraintLayout) : ViewBinding {
    override fun getRoot(): View = rootView
}

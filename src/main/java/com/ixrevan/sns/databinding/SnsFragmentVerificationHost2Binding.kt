package com.ixrevan.sns.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R

/**
 * View binding of layout/sns_fragment_verification_host2: the container of the screen stack.
 */
class SnsFragmentVerificationHost2Binding private constructor(@JvmField val snsVerificationContainer: FrameLayout) : ViewBinding {
    override fun getRoot(): View = snsVerificationContainer

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SnsFragmentVerificationHost2Binding {
            val root = inflater.inflate(R.layout.sns_fragment_verification_host2, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            return SnsFragmentVerificationHost2Binding(root)
        }
    }
}

package com.ixrevan.sns.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R

/** View binding of layout/sns_fragment_consent (sns_list). */
class SnsFragmentConsentBinding(
    private val rootView: LinearLayout,
    @JvmField val list: RecyclerView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SnsFragmentConsentBinding {
            val root = inflater.inflate(R.layout.sns_fragment_consent, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return SnsFragmentConsentBinding(root, root.findViewById(R.id.sns_list))
        }
    }
}

package com.ixrevan.sns.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R

/** View binding of layout/sns_fragment_document_selector. */
class SnsFragmentDocumentSelectorBinding private constructor(
    private val rootView: LinearLayout,
    val snsTitle: TextView,
    val snsCountryTitle: TextView,
    val snsCountry: TextView,
    val snsList: LinearLayout,
    val snsFooter: TextView,
    val snsPrimaryButton: Button,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SnsFragmentDocumentSelectorBinding {
            val root = inflater.inflate(R.layout.sns_fragment_document_selector, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return SnsFragmentDocumentSelectorBinding(
                root,
                root.findViewById(R.id.sns_title),
                root.findViewById(R.id.sns_country_title),
                root.findViewById(R.id.sns_country),
                root.findViewById(R.id.sns_list),
                root.findViewById(R.id.sns_footer),
                root.findViewById(R.id.sns_primary_button),
            )
        }
    }
}

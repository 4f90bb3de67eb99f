package com.ixrevan.sns.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixrevan.sns.R

/**
 * View binding of layout/sns_layout_labeled_divider (a merge layout: its views go into the parent).
 */
class SnsLayoutLabeledDividerBinding private constructor(
    val root: ViewGroup,
    val startDivider: View,
    val endDivider: View,
    val text: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): SnsLayoutLabeledDividerBinding {
            require(attachToParent) { "A merge layout needs its parent" }
            inflater.inflate(R.layout.sns_layout_labeled_divider, parent, true)
            return SnsLayoutLabeledDividerBinding(
                parent,
                parent.findViewById(R.id.start_divider),
                parent.findViewById(R.id.end_divider),
                parent.findViewById(R.id.text),
            )
        }
    }
}

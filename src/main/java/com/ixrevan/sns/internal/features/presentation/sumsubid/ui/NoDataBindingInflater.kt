/*
 * Inflates the no-data layout into a non-null parent and binds its subtitle and title, using
 * parent as the binding root. The subtitle is checked first, then the title. The first one missing
 * leaves its id in id, and the code after run turns that into a NullPointerException naming the
 * resource.
 */
package com.ixrevan.sns.internal.features.presentation.sumsubid.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings
import com.ixrevan.sns.R
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.databinding.SnsSumsubidStateNodataBinding

internal object NoDataBindingInflater : (LayoutInflater, ViewGroup?) -> SnsSumsubidStateNodataBinding {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?): SnsSumsubidStateNodataBinding {
        if (parent == null) {
            throw NullPointerException("parent")
        }
        inflater.inflate(R.layout.sns_sumsubid_state_nodata, parent)
        var id = R.id.sns_subtitle
        run {
            val subtitle = ViewBindings.findChildViewById<SNSSubtitle2TextView>(parent, id) ?: return@run
            id = R.id.sns_title
            val title = ViewBindings.findChildViewById<SNSH1TextView>(parent, id) ?: return@run
            // Reached only when both views were found.
            return SnsSumsubidStateNodataBinding(parent, subtitle, title)
        }
        val resourceName = parent.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}

/*
 * Inflates the e-mail layout into a non-null parent and returns a binding over the input layout,
 * its edit text, the subtitle and the title, rooted at parent. Views are found one by one, and a
 * miss jumps past the run block with id left at the missing view's id.
 */
package com.ixrevan.sns.internal.features.presentation.sumsubid.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings
import com.ixrevan.sns.R
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSTextInputEditText
import com.ixrevan.sns.core.widget.SNSTextInputLayout
import com.ixrevan.sns.databinding.SnsSumsubidStateEmailBinding

internal object EmailBindingInflater : (LayoutInflater, ViewGroup?) -> SnsSumsubidStateEmailBinding {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?): SnsSumsubidStateEmailBinding {
        // A null parent is rejected first because the views are inflated into it and searched
        // there.
        if (parent == null) {
            throw NullPointerException("parent")
        }
        inflater.inflate(R.layout.sns_sumsubid_state_email, parent)
        var id = R.id.sns_email
        run {
            val emailLayout = ViewBindings.findChildViewById<SNSTextInputLayout>(parent, id) ?: return@run
            id = R.id.sns_email_id
            val emailInput = ViewBindings.findChildViewById<SNSTextInputEditText>(parent, id) ?: return@run
            id = R.id.sns_subtitle
            val subtitle = ViewBindings.findChildViewById<SNSSubtitle2TextView>(parent, id) ?: return@run
            id = R.id.sns_title
            val title = ViewBindings.findChildViewById<SNSH1TextView>(parent, id) ?: return@run
            return SnsSumsubidStateEmailBinding(parent, emailLayout, emailInput, subtitle, title)
        }
        // Example: a layout without sns_subtitle stops after the two input lookups, so the message
        // names sns_subtitle, not sns_title.
        val resourceName = parent.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}

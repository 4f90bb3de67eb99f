/*
 * Inflates the agreements layout into a non-null parent and builds its view binding, with parent
 * as the root. Each required view is looked up in turn, and the first one missing ends the run
 * block early. The id variable still holds that view's id, so the thrown message names exactly the
 * missing view. A return inside the inline run returns from invoke, so reaching the code after run
 * means a lookup failed.
 */
package com.ixrevan.sns.internal.features.presentation.sumsubid.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.divider.MaterialDivider
import com.ixrevan.sns.R
import com.ixrevan.sns.core.widget.SNSCheckBox
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSTextView
import com.ixrevan.sns.databinding.SnsSumsubidStateAgreementsBinding

internal object AgreementsBindingInflater : (LayoutInflater, ViewGroup?) -> SnsSumsubidStateAgreementsBinding {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?): SnsSumsubidStateAgreementsBinding {
        // A layout inflated into its parent cannot be bound without one, so a null parent fails
        // before inflating.
        if (parent == null) {
            throw NullPointerException("parent")
        }
        inflater.inflate(R.layout.sns_sumsubid_state_agreements, parent)
        // The layout is merged into the parent, so its views are looked up there
        var id = R.id.sns_checkbox_user_consent
        run {
            val checkBox = ViewBindings.findChildViewById<SNSCheckBox>(parent, id) ?: return@run
            id = R.id.sns_checkgroup
            // The check group and divider are only checked for presence; they are not passed to
            // the binding.
            ViewBindings.findChildViewById<ConstraintLayout>(parent, id) ?: return@run
            id = R.id.sns_divider
            ViewBindings.findChildViewById<MaterialDivider>(parent, id) ?: return@run
            id = R.id.sns_footer
            val footer = ViewBindings.findChildViewById<SNSTextView>(parent, id) ?: return@run
            id = R.id.sns_subtitle
            val subtitle = ViewBindings.findChildViewById<SNSSubtitle2TextView>(parent, id) ?: return@run
            id = R.id.sns_sumsubid_benefit_icon_instantly
            val iconInstantly = ViewBindings.findChildViewById<ImageView>(parent, id) ?: return@run
            id = R.id.sns_sumsubid_benefit_icon_optionally
            val iconOptionally = ViewBindings.findChildViewById<ImageView>(parent, id) ?: return@run
            id = R.id.sns_sumsubid_benefit_icon_securely
            val iconSecurely = ViewBindings.findChildViewById<ImageView>(parent, id) ?: return@run
            id = R.id.sns_sumsubid_benefit_title_instantly
            val titleInstantly = ViewBindings.findChildViewById<SNSSubtitle2TextView>(parent, id) ?: return@run
            id = R.id.sns_sumsubid_benefit_title_optionally
            val titleOptionally = ViewBindings.findChildViewById<SNSSubtitle2TextView>(parent, id) ?: return@run
            id = R.id.sns_sumsubid_benefit_title_securely
            val titleSecurely = ViewBindings.findChildViewById<SNSSubtitle2TextView>(parent, id) ?: return@run
            id = R.id.sns_text_user_consent
            val textUserConsent = ViewBindings.findChildViewById<SNSTextView>(parent, id) ?: return@run
            id = R.id.sns_title
            val title = ViewBindings.findChildViewById<SNSH1TextView>(parent, id) ?: return@run
            // Reached only when each of the thirteen lookups found its view.
            return SnsSumsubidStateAgreementsBinding(
                parent, checkBox, footer, subtitle, iconInstantly, iconOptionally, iconSecurely,
                titleInstantly, titleOptionally, titleSecurely, textUserConsent, title
            )
        }
        // Example: if sns_sumsubid_benefit_icon_securely is absent, the lookups stop there, and
        // getResourceName turns that id into its full resource name for the message.
        val resourceName = parent.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}

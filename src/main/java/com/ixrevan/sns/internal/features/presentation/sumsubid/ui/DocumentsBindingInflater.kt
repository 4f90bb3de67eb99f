/*
 * Inflates the documents layout into a non-null parent and returns a binding over its list and
 * caption text, with parent as the root. The lookups run in order inside run, whose return leaves
 * invoke directly. If one misses, id still names it and the thrown message reports that resource.
 */
package com.ixrevan.sns.internal.features.presentation.sumsubid.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.ixrevan.sns.R
import com.ixrevan.sns.core.widget.SNSCaptionTextView
import com.ixrevan.sns.databinding.SnsSumsubidStateDocumentsBinding

internal object DocumentsBindingInflater : (LayoutInflater, ViewGroup?) -> SnsSumsubidStateDocumentsBinding {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?): SnsSumsubidStateDocumentsBinding {
        if (parent == null) {
            throw NullPointerException("parent")
        }
        inflater.inflate(R.layout.sns_sumsubid_state_documents, parent)
        var id = R.id.sns_list
        run {
            val list = ViewBindings.findChildViewById<RecyclerView>(parent, id) ?: return@run
            id = R.id.sns_text
            val text = ViewBindings.findChildViewById<SNSCaptionTextView>(parent, id) ?: return@run
            return SnsSumsubidStateDocumentsBinding(parent, list, text)
        }
        // Only reached when the list or the text view was not found.
        val resourceName = parent.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}

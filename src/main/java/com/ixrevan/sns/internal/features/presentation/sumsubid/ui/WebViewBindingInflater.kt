/*
 * Inflates the web view layout into a non-null parent and returns a binding that holds parent as
 * the root and its single WebView. With only one view to find, the check is a plain null test
 * instead of a run block, and a missing view raises a NullPointerException naming that resource.
 */
package com.ixrevan.sns.internal.features.presentation.sumsubid.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import androidx.viewbinding.ViewBindings
import com.ixrevan.sns.R
import com.ixrevan.sns.databinding.SnsSumsubidStateWebviewBinding

internal object WebViewBindingInflater : (LayoutInflater, ViewGroup?) -> SnsSumsubidStateWebviewBinding {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?): SnsSumsubidStateWebviewBinding {
        if (parent == null) {
            throw NullPointerException("parent")
        }
        inflater.inflate(R.layout.sns_sumsubid_state_webview, parent)
        val id = R.id.sns_webview
        val webView = ViewBindings.findChildViewById<WebView>(parent, id)
        if (webView == null) {
            val resourceName = parent.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        return SnsSumsubidStateWebviewBinding(parent, webView)
    }
}

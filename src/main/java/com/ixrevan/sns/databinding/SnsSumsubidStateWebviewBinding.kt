package com.ixrevan.sns.databinding

import android.view.ViewGroup
import android.webkit.WebView

/**
 * View binding of layout/sns_sumsubid_state_webview (a merge layout: its views go into the parent, the root).
 * sumsubid/ui's inflater of this layout builds it.
 */
class SnsSumsubidStateWebviewBinding(
    val root: ViewGroup,
    val snsWebview: WebView,
)

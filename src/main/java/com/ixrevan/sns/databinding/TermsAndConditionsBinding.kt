package com.ixrevan.sns.databinding

import android.webkit.WebView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSBottomSheetView
import com.ixrevan.sns.core.widget.SNSTextView
import com.ixrevan.sns.core.widget.SNSToolbarView

/**
 * View binding of layout/sns_fragment_terms_and_conditions (sns_content, sns_text, sns_toolbar,
 * sns_web_content, sns_webview), made by TermsAndConditionsDialog.
 */
class TermsAndConditionsBinding(
    private val rootView: SNSBottomSheetView,
    @JvmField val content: NestedScrollView,
    @JvmField val text: SNSTextView,
    @JvmField val toolbar: SNSToolbarView,
    @JvmField val webContent: NestedScrollView,
    @JvmField val webview: WebView,
) : ViewBinding {
    override fun getRoot(): SNSBottomSheetView = rootView
}

/*
 * Shows terms text in a bottom sheet that opens fully expanded. The text is rendered either as
 * HTML in a WebView or as formatted text with clickable links, and the screen reports shown and
 * close-click events to analytics. onCreateDialog hooks the show and dismiss listeners, and
 * onCreateView inflates the layout and builds the binding by hand, throwing if a required child
 * view is missing. onViewCreated then fills the toolbar and content from the "ARGS_DATA" argument
 * and applies a themed horizontal margin. The binding exists only between onCreateView and
 * onDestroyView, so every later access uses a null-safe call.
 */
package com.ixrevan.sns.internal.features.presentation.dialogs.bottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.presentation.base.BaseHost
import com.ixrevan.sns.core.theme.SNSMetricElement
import com.ixrevan.sns.core.widget.SNSBottomSheetView
import com.ixrevan.sns.core.widget.SNSTextView
import com.ixrevan.sns.core.widget.SNSToolbarView
import com.ixrevan.sns.databinding.TermsAndConditionsBinding
import com.ixrevan.sns.internal.core.analytics.AnalyticsDelegate
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.ActivityHost
import com.ixrevan.sns.internal.core.common.CommonPatterns
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.bindViews
import com.ixrevan.sns.internal.core.common.formatted
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme
import com.ixrevan.sns.internal.core.presentation.theme.ThemeDimension

internal class TermsAndConditionsDialog : BottomSheetDialogFragment() {

    /**
     * Resolved on first use, which must come after the fragment is attached because it reads
     * parentFragmentManager.
     */
    private val idDocSetType: String by lazy(::resolveIdDocSetType)

    private var binding: TermsAndConditionsBinding? = null

    private val analytics by lazy {
        AnalyticsDelegate(Screen.AgreementScreen, idDocSetType)
    }


    private fun resolveIdDocSetType(): String {
        // Takes the most recently added fragment that is a BaseHost; when no value is found,
        // "TYPE_UNKNOWN" is used for analytics.
        return parentFragmentManager.fragments.lastOrNull { it is BaseHost }
            ?.let { it as? BaseHost }?.idDocSetType
            ?: "TYPE_UNKNOWN"
    }

    /**
     * Does nothing when the hosting activity is not an ActivityHost.
     */
    private fun onLinkClicked(link: String) {
        (activity as? ActivityHost)?.openLink(link, isInternal = true)
    }

    private fun onShown(dialog: DialogInterface) {
        (dialog as BottomSheetDialog).let {
            // If the sheet container cannot be found, this returns early, so the sheet is neither
            // expanded nor reported as shown.
            val bottomSheet = it.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                ?: return
            // Forces the full-height state instead of the default collapsed peek height.
            BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            analytics.trackScreenShown(Screen.AgreementScreen, idDocSetType, emptyMap())
        }
    }

    private fun onDismissed(dialog: DialogInterface) {
        analytics.trackScreenClosed(Screen.AgreementScreen, idDocSetType)
    }

    private fun onCloseClick(view: View) {
        analytics.trackControlClick(Screen.AgreementScreen, idDocSetType, Control.CloseButton)
        dismiss()
    }

    private fun setupToolbar(binding: SNSToolbarView) {
        val ctx = requireContext()
        // Uses the icon handler's CLOSE icon when it supplies one, otherwise the bundled
        // sns_ic_close drawable.
        binding.setCloseButtonDrawable(
            SNSCore.iconHandler.onResolveIcon(ctx, SNSIconHandler.SNSCommonIcons.CLOSE.imageName)
                ?: ResourcesCompat.getDrawable(ctx.resources, R.drawable.sns_ic_close, ctx.theme),
        )
        binding.setOnCloseButtonClickListener(::onCloseClick)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener(::onShown)
            setOnDismissListener(::onDismissed)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching; the root must be an SNSBottomSheetView, or the cast below
        // throws ClassCastException.
        val view = inflater.inflate(R.layout.sns_fragment_terms_and_conditions, container, false)
        // Each required child is looked up in turn; the id of the first missing one is reported.
        var id = R.id.sns_content
        val content = ViewBindings.findChildViewById<NestedScrollView>(view, id)
        if (content != null) {
            id = R.id.sns_text
            val text = ViewBindings.findChildViewById<SNSTextView>(view, id)
            if (text != null) {
                id = R.id.sns_toolbar
                val toolbar = ViewBindings.findChildViewById<SNSToolbarView>(view, id)
                if (toolbar != null) {
                    id = R.id.sns_web_content
                    val webContent = ViewBindings.findChildViewById<NestedScrollView>(view, id)
                    if (webContent != null) {
                        id = R.id.sns_webview
                        val webview = ViewBindings.findChildViewById<WebView>(view, id)
                        if (webview != null) {
                            val root = view as SNSBottomSheetView
                            // Kept so onViewCreated can reach the child views; cleared again in
                            // onDestroyView.
                            binding = TermsAndConditionsBinding(root, content, text, toolbar, webContent, webview)
                            return root
                        }
                    }
                }
            }
        }
        // id still holds the last id tried; for example, if the content and text views are found
        // but the toolbar is not, the message names sns_toolbar.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view hierarchy is not kept alive by the fragment.
        binding = null
    }

    /**
     * After the content is filled, a ThemeDimension set for the screen horizontal margin becomes
     * the left and right padding of the web content only, truncated to whole pixels, while its top
     * and bottom padding stay as they are.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { setupToolbar(it.toolbar) }
        // With no argument, neither container is hidden and both stay empty.
        val data = arguments?.getString("ARGS_DATA")
        if (data != null) {
            // find() accepts a match anywhere in the string, so any markup sends the whole text to
            // the WebView.
            val matcher = CommonPatterns.HTML_PATTERN.matcher(data)
            if (matcher.find()) {
                binding?.content?.visibility = View.GONE
                // Loaded with no base URL and no history URL, as UTF-8 HTML.
                binding?.webview?.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
            } else {
                binding?.webContent?.visibility = View.GONE
                // In the plain-text branch the web container is hidden, and links in the formatted
                // text are routed to onLinkClicked.
                binding?.text?.text = data.formatted(requireContext())
                binding?.text?.bindViews { link -> onLinkClicked(link) }
            }
        }

        (SNSCore.customization?.theme as? CustomTheme)?.let { theme ->
            (theme.metrics?.get(SNSMetricElement.SCREEN_HORIZONTAL_MARGIN.value) as? ThemeDimension)?.value
        }?.toFloat()?.toInt()?.let { dimen ->
            binding?.webContent?.let { it.setPadding(dimen, it.paddingTop, dimen, it.paddingBottom) }
        }
    }
}

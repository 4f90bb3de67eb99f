/*
 * Builds the views for each step of an identity flow (a selection list, an agreement checkbox, a
 * text input, a submit message and a web page) inside the container of a shared root binding,
 * through ViewBindingContainer.bindScreen. Each create method passes an inflater and a bind block
 * that fills the step's layout and sets the shared primary button, secondary button and toolbar
 * option button. The checkbox and text input steps also pass an applyState block that updates the
 * button and input from the state. Button presses go through handleEvent, which logs the event's
 * control to analytics before forwarding its action, while link clicks and checkbox changes call
 * the action handler directly. A web-view camera permission request can be held weakly and settled
 * once by grant or deny.
 */
package com.ixrevan.sns.internal.features.presentation.sumsubid.ui

import android.content.res.ColorStateList
import android.view.View
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.databinding.SnsSumsubidStateAgreementsBinding
import com.ixrevan.sns.databinding.PermissionItem
import com.ixrevan.sns.databinding.SnsSumsubidStateEmailBinding
import com.ixrevan.sns.databinding.SnsSumsubidStateNodataBinding
import com.ixrevan.sns.databinding.SnsSumsubidStateWebviewBinding
import com.ixrevan.sns.databinding.SumsubIdBinding
import com.ixrevan.sns.internal.core.common.formatData
import com.ixrevan.sns.internal.core.common.click
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.setOnLinkClick
import com.ixrevan.sns.internal.core.common.applyText
import com.ixrevan.sns.internal.core.common.focusInput
import com.ixrevan.sns.internal.core.common.prepareScreenRoot
import com.ixrevan.sns.internal.core.analytics.AnalyticsDelegate
import com.ixrevan.sns.internal.core.presentation.util.ViewBindingContainer
import com.ixrevan.sns.internal.features.presentation.sumsubid.CheckboxState
import com.ixrevan.sns.internal.features.presentation.sumsubid.SelectionState
import com.ixrevan.sns.internal.features.presentation.sumsubid.TextInputState
import com.ixrevan.sns.internal.features.presentation.sumsubid.SubmitState
import com.ixrevan.sns.internal.features.presentation.sumsubid.WebViewState
import com.ixrevan.sns.internal.features.presentation.sumsubid.ScreenState
import com.ixrevan.sns.internal.features.presentation.sumsubid.IdentifiedPermissionEvent
import com.ixrevan.sns.internal.features.presentation.sumsubid.PermissionEvent
import com.ixrevan.sns.internal.features.presentation.sumsubid.SumsubIdActionHandler
import com.ixrevan.sns.internal.features.presentation.sumsubid.ScreenEvent
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.presentation.base.adapter.decorator.SpacingItemDecoration
import com.ixrevan.sns.internal.features.presentation.sumsubid.ui.adapter.SelectionAdapter
import java.lang.ref.WeakReference

/**
 * The analytics delegate comes from a function rather than a value, so each call reads whatever
 * delegate is current at that moment.
 */
internal class SumsubIdScreenRenderer(
    val binding: SumsubIdBinding?,
    val analyticsProvider: () -> AnalyticsDelegate,
    val actionHandler: SumsubIdActionHandler,
    val dataProvider: () -> Any?,
    val stateProvider: () -> Any?
) {

    /**
     * Wraps the root binding's container, which is null when the binding is null; on a state
     * change its callback receives the old and new states and logs a screen view.
     */
    val viewHelper = ViewBindingContainer(binding?.container) { old, new -> trackStateChange(old, new) }

    fun handleEvent(event: ScreenEvent) {
        // Only a non-null control is logged, but the action is forwarded in every case, so
        // analytics never blocks navigation.
        event.control?.let { analyticsProvider().trackControl(it) }
        actionHandler.invoke(event.action)
    }

    /**
     * Held weakly so the renderer does not keep the request alive; null means no request is
     * pending.
     */
    var pendingPermissionRequest: WeakReference<PermissionRequest>? = null

    fun grantPendingPermission() {
        // The grant lists only RESOURCE_VIDEO_CAPTURE, whatever resources the request asked for; a
        // request already collected by the GC yields null and is skipped.
        pendingPermissionRequest?.get()?.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
        // Clearing the field makes a second grant or deny a no-op, so a request is answered at
        // most once.
        pendingPermissionRequest = null
    }

    fun denyPendingPermission() {
        // Same one-shot rule as grant: deny only if the request is still reachable, then forget
        // it.
        pendingPermissionRequest?.get()?.deny()
        pendingPermissionRequest = null
    }

    private fun trackStateChange(old: ScreenState?, new: ScreenState?) {
        val analytics = analyticsProvider()
        // Reads the screen, document type and payload from the delegate fetched on this call, so
        // the log reflects the current values.
        AnalyticsDelegate.trackScreen(analytics.screen, analytics.documentType, analytics.payload, null)
    }

    private fun noOp(item: PermissionEvent) = Unit

    fun createSelectionView(state: SelectionState): PermissionItem = viewHelper.bindScreen(
        state = state,
        inflater = SelectionBindingInflater,
        bind = {
            it.rootView.prepareScreenRoot()
            it.itemsList.apply {
                // A fresh layout manager and adapter are created on every bind of this step.
                layoutManager = LinearLayoutManager(it.rootView.context)
                adapter = SelectionAdapter {
                    noOp(it)
                }.also { selectionAdapter ->
                    state.items?.let { items ->
                        // Remember the positions of the items that share a group key
                        selectionAdapter.positionsByKey.clear()
                        // Builds a map from group key to item positions; for items [A key g, B no
                        // key, C key g] this gives g -> [0, 2], and only IdentifiedPermissionEvent
                        // items with a non-null key are recorded.
                        items.forEachIndexed { index, item ->
                            if (item is IdentifiedPermissionEvent) {
                                val key = item.groupKey
                                if (key != null) {
                                    val positions = selectionAdapter.positionsByKey[key] ?: ArrayList()
                                    positions.add(index)
                                    selectionAdapter.positionsByKey[key] = positions
                                }
                            }
                        }
                        // The diff must be computed before the adapter's list is cleared, because
                        // the callback is handed that same mutable list as the old contents.
                        val diff = DiffUtil.calculateDiff(
                            selectionAdapter.createDiffCallback(selectionAdapter.items, items)
                        )
                        // The contents are replaced before dispatching, so the adapter already
                        // serves the new items when the update notifications arrive.
                        selectionAdapter.items.clear()
                        selectionAdapter.items.addAll(items)
                        diff.dispatchUpdatesTo(selectionAdapter)
                    }
                }
                // Spacing between rows is the sns_margin_small dimension, in pixels.
                addItemDecoration(
                    SpacingItemDecoration(
                        spacing = it.rootView.context.resources.getDimensionPixelSize(R.dimen.sns_margin_small),
                    )
                )

                // A zero change duration makes rows updated in place redraw at once instead of
                // cross-fading.
                itemAnimator?.changeDuration = 0L
            }

            it.titleText.text = state.title

            this.binding?.primaryButton?.apply {
                visibility = View.VISIBLE
                text = state.buttonText
                // The click helper takes the button itself as well as the handler.
                click({ handleEvent(state.buttonEvent) }, this)
                // This step never gates the button, so it is always enabled when shown.
                isEnabled = true
            }
            this.binding?.secondaryButton?.visibility = View.GONE
            this.binding?.toolbar?.setOptionButtonVisible(true)
        },
        applyState = null
    )

    fun createCheckboxView(state: CheckboxState): SnsSumsubidStateAgreementsBinding = viewHelper.bindScreen(
        state = state,
        inflater = AgreementsBindingInflater,
        bind = {
            it.rootView.prepareScreenRoot()
            it.titleText.applyText(state.title)
            it.subtitleText.applyText(state.subtitle)
            it.agreementText.text = state.agreement?.formatData(it.rootView.context)
            it.agreementText.setOnLinkClick { url -> actionHandler.invoke(state.linkAction(url)) }
            it.consentText.text = state.consent?.formatData(it.rootView.context)
            it.consentText.setOnLinkClick { url -> actionHandler.invoke(state.linkAction(url)) }
            it.checkbox.isChecked = state.checked
            it.checkbox.setOnCheckedChangeListener { _, _ ->
                actionHandler.invoke(state.checkedAction(it.checkbox.isChecked))
            }
            it.firstNoteText.text = state.firstNote
            it.secondNoteText.text = state.secondNote
            it.thirdNoteText.text = state.thirdNote
            it.warningIcon.apply {
                setImageDrawable(
                    SNSCore.iconHandler.onResolveIcon(
                        context,
                        SNSIconHandler.SNSCommonIcons.INSTANT_ACTION.imageName
                    )
                )
                // A theme color for CONTENT_WARNING wins; without one the sns_contentWarning
                // resource color is used.
                val contentWarningColor =
                    TextThemeHelper.getThemeColor(this, SNSColorElement.CONTENT_WARNING)
                        ?: ContextCompat.getColor(this.context, R.color.sns_contentWarning)
                imageTintList = ColorStateList.valueOf(contentWarningColor)
            }
            it.lockIcon.apply {
                setImageDrawable(
                    SNSCore.iconHandler.onResolveIcon(
                        context,
                        SNSIconHandler.SNSCommonIcons.LOCK.imageName
                    )
                )
                // Same fallback as above: a theme CONTENT_INFO color, else the sns_contentInfo
                // resource.
                val contentInfoColor =
                    TextThemeHelper.getThemeColor(this, SNSColorElement.CONTENT_INFO)
                        ?: ContextCompat.getColor(this.context, R.color.sns_contentInfo)
                imageTintList = ColorStateList.valueOf(contentInfoColor)
            }
            it.successIcon.apply {
                setImageDrawable(
                    SNSCore.iconHandler.onResolveIcon(
                        context,
                        SNSIconHandler.SNSCommonIcons.SUCCESS_FILLED.imageName
                    )
                )
                // Same fallback again: a theme CONTENT_SUCCESS color, else the sns_contentSuccess
                // resource.
                val confirmationIconTintColor =
                    TextThemeHelper.getThemeColor(this, SNSColorElement.CONTENT_SUCCESS)
                        ?: ContextCompat.getColor(this.context, R.color.sns_contentSuccess)
                imageTintList = ColorStateList.valueOf(confirmationIconTintColor)
            }
            this.binding?.primaryButton?.apply {
                visibility = View.VISIBLE
                text = state.primaryButtonText
                click({ handleEvent(state.primaryEvent) }, this)
                // Starts disabled; the applyState block below enables it only while state.checked
                // is true.
                isEnabled = false
            }
            this.binding?.secondaryButton?.apply {
                visibility = View.VISIBLE
                text = state.secondaryButtonText
                // The secondary press goes through handleEvent too, so its control is logged like
                // the primary one.
                click({ handleEvent(state.secondaryEvent) }, this)
            }
            this.binding?.toolbar?.setOptionButtonVisible(false)
        },
        applyState = {
            this.binding?.primaryButton?.isEnabled = state.checked
        }
    )

    fun createTextInputView(state: TextInputState): SnsSumsubidStateEmailBinding = viewHelper.bindScreen(
        state = state,
        inflater = EmailBindingInflater,
        bind = {
            it.input.addTextChangedListener(TextInputWatcher(state, this, it))
            it.titleText.applyText(state.title)
            it.descriptionText.applyText(state.description?.formatData(it.rootView.context))
            it.descriptionText.setOnLinkClick {
                // Unlike the link handlers of the checkbox step, this link tap goes through
                // handleEvent, so its control is logged.
                handleEvent(state.linkEvent)
            }
            it.input.hint = state.hint
            val inputText = state.text
            if (inputText == null || inputText.isBlank()) {
                // Focus is only forced when there is no text yet, e.g. null or "   ", so a
                // prefilled value is left alone.
                it.input.focusInput()
            }
            this.binding?.primaryButton?.apply {
                visibility = View.VISIBLE
                // No text or enabled flag is set here; both come from state in applyState.
                click({ handleEvent(state.primaryEvent) }, this)
            }

            this.binding?.secondaryButton?.apply {
                visibility = View.VISIBLE
                text = state.secondaryButtonText
                click({ handleEvent(state.secondaryEvent) }, this)
            }
            this.binding?.toolbar?.setOptionButtonVisible(false)
        },
        applyState = {
            val inputText = state.text
            if (it.input.text.toString() != inputText) {
                // setText runs only when the field differs from state, since it would fire the
                // text watcher added above and move the cursor on every state update.
                it.input.setText(inputText)
                // The cursor goes to the end of the new text, e.g. "abc" puts it at 3; a null text
                // puts it at 0.
                it.input.setSelection(inputText?.length ?: 0)
            }
            it.inputLayout.error = state.error
            this.binding?.primaryButton?.apply {
                text = state.primaryButtonText
                // Enabled follows state.primaryButtonEnabled, so the button is gated by state
                // rather than fixed here.
                isEnabled = state.primaryButtonEnabled
            }
        }
    )

    fun createSubmitView(state: SubmitState): SnsSumsubidStateNodataBinding = viewHelper.bindScreen(
        state = state,
        inflater = NoDataBindingInflater,
        bind = {
            it.rootView.prepareScreenRoot()
            it.titleText.applyText(state.title)
            it.subtitleText.applyText(state.subtitle)
            this.binding?.primaryButton?.apply {
                visibility = View.VISIBLE
                text = state.buttonText
                click({ handleEvent(state.buttonEvent) }, this)
                // A single enabled primary button; the secondary one is hidden.
                isEnabled = true
            }
            this.binding?.secondaryButton?.visibility = View.GONE
            this.binding?.toolbar?.setOptionButtonVisible(true)
        },
        applyState = null
    )

    fun createWebView(state: WebViewState): SnsSumsubidStateWebviewBinding = viewHelper.bindScreen(
        state = state,
        inflater = WebViewBindingInflater,
        bind = {
            CookieManager.getInstance().apply {
                // The cookie is stored before loadUrl, so the first page request can already carry
                // it for cookieUrl.
                setCookie(state.cookieUrl, state.cookie)
            }
            it.webView.apply {
                // A fresh web client and chrome client are attached on each bind of this step.
                webViewClient = WebClientAdapter()
                // The chrome client is given this renderer and the state.
                webChromeClient = WebChromeClientAdapter(this@SumsubIdScreenRenderer, state)
                // With multiple windows supported, pages that open a new window trigger the chrome
                // client's onCreateWindow instead of loading in the same view.
                settings.setSupportMultipleWindows(true)
                settings.javaScriptEnabled = true
                // JavaScript is switched on before the page loads, so scripts on the first page
                // run.
                loadUrl(state.url)
            }
            this.binding?.primaryButton?.visibility = View.GONE
            this.binding?.secondaryButton?.visibility = View.GONE
            this.binding?.toolbar?.setOptionButtonVisible(false)
        },
        applyState = null
    )
}

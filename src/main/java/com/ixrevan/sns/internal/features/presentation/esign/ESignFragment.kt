/*
 * Hosts an e-sign flow and draws each SNSESignViewState from ESignViewModel. A form child fragment
 * goes into the content area. An OTP input fragment goes into the parent manager's
 * sns_child_content container, on a back-stack entry named "SNSOtpInputFragment". The OTP
 * fragment's results come back through the "esign_otp" listener registered in onCreate and become
 * check-code or resend calls on the view model. For DocumentsView a bottom sheet shows
 * per-document state, and dismissing it removes that sheet from the view model state. While a
 * document is open, back presses become view model steps; otherwise finishing unblocks the
 * activity's next step and pops the OTP entry.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.ViewEvent
import android.net.Uri
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.presentation.form.FormFragment
import com.ixrevan.sns.core.widget.SNSCommonBottomSheetView
import com.ixrevan.sns.core.widget.SNSProgressBarView
import com.ixrevan.sns.core.widget.SNSWarningView
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.core.common.FinishReasons
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.ViewBindingDelegate
import com.ixrevan.sns.internal.core.common.bindText
import com.ixrevan.sns.internal.core.common.getParcelableCompat
import com.ixrevan.sns.internal.core.common.hideKeyboard
import com.ixrevan.sns.internal.core.presentation.form.FormViewModel
import com.ixrevan.sns.internal.core.presentation.form.FormViewModelProvider
import com.ixrevan.sns.internal.core.presentation.screen.OtpConfig
import com.ixrevan.sns.internal.core.presentation.screen.OtpInputParams
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity
import com.ixrevan.sns.internal.features.presentation.otp.OtpInputFragment
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.launch

internal class ESignFragment : BaseFragment<ViewBinding, SNSESignViewState, ESignViewModel>(), FormViewModelProvider {

    /**
     * The factory receives the fragment arguments, so viewModel.args holds the ARG_DOCUMENT read
     * when the OTP screen is built.
     */
    override val viewModel: ESignViewModel by viewModels {
        ESignViewModelFactory(this, serviceLocator, arguments)
    }

    /**
     * These views are nullable, so every use below goes through ?. and a missing view is skipped
     * rather than failing.
     */
    private val bottomSheet: SNSCommonBottomSheetView? by ViewBindingDelegate(R.id.sns_esign_bottom_sheet)
    private val button: Button? by ViewBindingDelegate(R.id.sns_button)
    private val content: ViewGroup? by ViewBindingDelegate(R.id.sns_content)

    /**
     * The same view model also serves as the form model for anything asking this provider.
     */
    override fun getFormViewModel(): FormViewModel = viewModel

    override val openPayload: Map<String, Any?> get() = emptyMap()

    override val closePayload: Map<String, Any?> get() = emptyMap()

    /**
     * Read from the view model on each access, so analytics calls get the current step rather than
     * a cached one.
     */
    override val screen: Screen get() = viewModel.currentScreen()

    override val idDocSetType: String get() = viewModel.idDocSetType

    fun getLayoutId(): Int = R.layout.sns_fragment_esign

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        inflater.inflate(getLayoutId(), container, false).let { root -> ViewBinding { root } }

    override fun handleSuccessState(viewState: SNSESignViewState, viewStateDelta: Bundle?) {
        renderState(viewState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered on the parent manager with this fragment as lifecycle owner; the key must
        // match forResult("esign_otp") used when the OTP fragment is created.
        parentFragmentManager.setFragmentResultListener("esign_otp", this) { _, result ->
            handleOtpInputResult(result)
        }
    }

    /**
     * Returning false means the back press was consumed by a view model step; returning true lets
     * the screen finish. Example: back in DocumentsView with an open document launches
     * closeDocument and returns false.
     */
    override fun onFinishCalled(reason: FinishReason): Boolean {
        AppLogger.d("SNSESignFragment", "onFinishCalled: $reason", null)
        if (reason == FinishReasons.BACK) {
            val model = viewModel
            AppLogger.d("SNSESignViewModel", "onBackPress", null)
            // Once the view model is finishing with a result, back is not turned into an in-flow
            // step.
            if (!model.isFinishingWithResult()) {
                val document = model.document
                if (document != null) {
                    // Back press inside the flow is handled by the view model instead of closing the screen
                    when (model.currentState().view) {
                        is DocumentsView -> {
                            model.viewModelScope.launch { model.closeDocument(document) }
                            return false
                        }
                        is DataView -> {
                            model.viewModelScope.launch { model.backFromSubmit() }
                            return false
                        }
                        is ESignOtpState -> {
                            model.viewModelScope.launch { model.backFromOtp() }
                            return false
                        }
                        else -> {
                        }
                    }
                }
            }
        }
        // Reached for any non-back reason, or for back with no document, when finishing with a
        // result, or in any other view.
        onFinishing()
        return true
    }

    /** The code input, shown on the activity's back stack, leaves with the screen, which no longer blocks the next step. */
    private fun onFinishing() {
        // appListener is cast to SNSAppActivity to clear the blocking flag that renderState may
        // have set.
        appListener?.let { (it as SNSAppActivity).viewModel.setBlockingNext(false) }
        // Inclusive pop removes the named OTP entry and everything above it.
        parentFragmentManager.popBackStackImmediate("SNSOtpInputFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun handleEvent(event: ViewEvent) {
        AppLogger.d("SNSESignFragment", "handleEvent: $event", null)
        when (event) {
            is OpenImage -> {
                // The MIME type comes from the file extension, for example "pdf" gives
                // "application/pdf"; the open bottom sheet is hidden once the preview is
                // requested.
                appListener?.openFile(
                    Uri.fromFile(event.file),
                    0,
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(event.file.extension),
                    Screen.ESignDocumentPreviewScreen,
                    mapOf("docName" to event.docName)
                )
                hideBottomSheet()
            }
            else -> super.handleEvent(event)
        }
    }

    /**
     * The last analytics value rendered, compared with != so an equal value does not count as a
     * change.
     */
    private var previousScreen: Analytics? = null

    private fun renderState(state: SNSESignViewState) {
        // Skips logging while the OTP fragment is already shown and the state is still OTP, so
        // repeated OTP renders stay out of the log; the id falls back to 0 when the view is gone.
        val container = parentFragmentManager.findFragmentById(view?.findViewById<ViewGroup>(R.id.sns_child_content)?.id ?: 0)
        if (container !is OtpInputFragment || state.view !is ESignOtpState) {
            AppLogger.d("SNSESignFragment", state.toString(), null)
        }

        // Next is blocked while the loading view is shown or the isLoading flag is set, for
        // example after showLoading in handleOtpInputResult.
        val blockNext = state.view is ESignLoadingState || state.isLoading
        appListener?.let { (it as SNSAppActivity).viewModel.setBlockingNext(blockNext) }

        val screen = state.analytics
        // trackScreenChange runs before previousScreen is updated, so it still sees the screen
        // being left.
        if (screen != previousScreen) {
            trackScreenChange(state)
            previousScreen = screen
        }

        // Hidden for every view that does not report a visible sheet; a DocumentsView may show it
        // again further down.
        if (!state.view.isBottomSheetVisible) {
            hideBottomSheet()
        }

        when (val requested = state.view) {
            is DataView,
            is DocumentsView,
            AgreementAction -> {
                // Drop the OTP screen, if any, and show the form instead
                parentFragmentManager.findFragmentById(view?.findViewById<ViewGroup>(R.id.sns_child_content)?.id ?: 0)?.let {
                    // commitNow removes it synchronously, so the form is not drawn under a stale
                    // OTP screen.
                    parentFragmentManager.beginTransaction().remove(it).commitNow()
                }

                // The form fragment is added only once and then reused across renders.
                val formFragment = childFragmentManager.findFragmentById(content?.id ?: 0) as? FormFragment

                if (formFragment == null) {
                    childFragmentManager.beginTransaction()
                        .replace(content?.id ?: 0, FormFragment.newInstance("SNSESignFragment", viewModel.idDocSetType))
                        .commitNow()
                }

                if (requested is DocumentsView) {
                    showBottomSheet(requested)
                }
            }
            is ESignOtpState -> {
                val container = parentFragmentManager.findFragmentById(view?.findViewById<ViewGroup>(R.id.sns_child_content)?.id ?: 0)
                // A new OTP screen is built only when none is present or it is hidden; an existing
                // visible one just gets the description as its error.
                if (container !is OtpInputFragment || !container.isVisible) {
                    // Without the document argument no OTP screen is created and the state is left
                    // undrawn.
                    val document: Document? = viewModel.args?.getParcelableCompat("ARG_DOCUMENT", Document::class.java, null)
                    if (document != null) {
                        parentFragmentManager.findFragmentById(view?.findViewById<ViewGroup>(R.id.sns_child_content)?.id ?: 0)?.let {
                            parentFragmentManager.beginTransaction().remove(it).commitNow()
                        }
                        val settings = viewModel.statusResponse?.otpInfo
                        // OtpConfig is passed only when the status response carries otpInfo;
                        // otherwise null.
                        val params = OtpInputParams(
                            requested.destination,
                            settings?.let { OtpConfig(it.codeLength, it.resendTimeout) },
                            requested.description,
                            null
                        )
                        val otpFragment = OtpInputFragment()
                        otpFragment.arguments = Bundle().apply {
                            putString("arg_strings_key", "esign")
                            putString("arg_client_tag", "ESIGN")
                            putParcelable("arg_doc", document)
                            putParcelable("arg_otp_params", params)
                        }
                        // forResult ties this fragment's results to the "esign_otp" listener set
                        // up in onCreate.
                        val resultFragment = otpFragment.forResult("esign_otp")
                        // Added to the back stack under the same name that onFinishing pops
                        // inclusively.
                        parentFragmentManager.beginTransaction()
                            .replace(
                                view?.findViewById<ViewGroup>(R.id.sns_child_content)?.id ?: 0,
                                resultFragment,
                                "SNSOtpInputFragment"
                            )
                            .addToBackStack("SNSOtpInputFragment")
                            .commit()
                    }
                } else {
                    container.showError(requested.description)
                }
            }
            else -> {
            }
        }

        button?.bindText(state.button)

        // The old listener is cleared on every render, so a state with no button leaves the button
        // without a click action.
        button?.setOnClickListener(null)
        button?.isEnabled = state.buttonEnabled
        if (state.button != null) {
            button?.setOnClickListener { view ->
                view.hideKeyboard()
                analyticsDelegate.trackControlClick(
                    viewModel.currentScreen(),
                    viewModel.idDocSetType,
                    Control.ContinueButton,
                    emptyMap()
                )
                viewModel.onContinueClick()
            }
        }
    }

    /**
     * Cached inflated sheet layout; reset in hideBottomSheet so the next show inflates it again.
     */
    private var bottomSheetContent: ViewGroup? = null

    private fun showBottomSheet(state: DocumentsView) {
        val docState = state.bottomSheet
        // A DocumentsView with no sheet state hides the sheet instead of showing an empty one.
        if (docState == null) {
            hideBottomSheet()
            return
        }

        bottomSheet?.isVisible = true
        if (bottomSheetContent == null) {
            bottomSheetContent = bottomSheet?.inflate(R.layout.sns_esign_bottom_sheet) as ViewGroup?
        }

        // On dismissal the pending sheet job is cancelled and the sheet removed from state before
        // the view is hidden, so a later render does not reopen it.
        bottomSheet?.setStateCallback { isShown ->
            if (isShown) {
                AppLogger.d("SNSESignViewModel", "onBottomSheetShown", null)
            } else {
                val model = viewModel
                AppLogger.d("SNSESignViewModel", "onBottomSheetDismissed", null)
                model.bottomSheetJob?.cancel()
                model.bottomSheetJob = null
                model.updateState { model.withoutBottomSheet(this) }
                bottomSheet?.isVisible = false
            }
        }

        val content = bottomSheetContent
        val button = content?.findViewById<Button>(R.id.sns_button)
        val title = content?.findViewById<TextView>(R.id.sns_title)
        val progress = content?.findViewById<SNSProgressBarView>(R.id.sns_esign_bottom_progress_bar)
        val subtitle = content?.findViewById<SNSWarningView>(R.id.sns_warning)

        title?.bindText(docState.title)

        progress?.isVisible = docState.progress

        // The warning appears only for a non-empty error message.
        subtitle?.isVisible = !docState.errorMessage.isNullOrEmpty()
        subtitle?.subtitle = docState.errorMessage
        subtitle?.setIconStart(
            SNSCore.iconHandler.onResolveIcon(
                requireContext(),
                SNSIconHandler.SNSCommonIcons.WARNING.imageName
            )
        )

        button?.bindText(docState.button)
        // Does the same state cleanup as a dismissal, but leaves the view itself to the next
        // render.
        button?.setOnClickListener {
            val model = viewModel
            AppLogger.d("SNSESignViewModel", "onBottomSheetDismissClick", null)
            model.bottomSheetJob?.cancel()
            model.bottomSheetJob = null
            model.updateState { model.withoutBottomSheet(this) }
        }

        bottomSheet?.show()
    }

    internal fun hideBottomSheet() {
        AppLogger.d("SNSESignFragment", "hideBottomSheet", null)
        // The callback is cleared before hide so hiding here does not run the dismissal path and
        // update state again.
        bottomSheet?.setStateCallback(null)
        bottomSheet?.hide()
        bottomSheet?.isVisible = false
        bottomSheetContent = null
    }

    private fun handleOtpInputResult(data: Bundle) {
        AppLogger.d("SNSESignFragment", "handleOtpInputResult: $data", null)
        // 10 sends the entered code to checkCode and 11 asks for a new code; any other value is
        // ignored.
        when (data.getInt("fragment_result_key")) {
            10 -> {
                val model = viewModel
                // A missing code is passed on as an empty string.
                val code = data.getString("result_key_code") ?: ""
                AppLogger.d("SNSESignViewModel", "onCheckCode", null)
                // Loading is set first, so next is blocked while the request runs.
                model.updateState { showLoading() }
                model.viewModelScope.launch { model.checkCode(code) }
            }
            11 -> {
                val model = viewModel
                AppLogger.d("SNSESignViewModel", "onResendCode", null)
                model.updateState { showLoading() }
                model.viewModelScope.launch { model.resendCode() }
            }
        }
    }

    // Analytics are only sent when moving away from an already shown screen
    private fun trackScreenChange(state: SNSESignViewState) {
        // If a state has no analytics, nothing is sent, yet previousScreen becomes null; the next
        // screen B then finds no previous screen, so B is not tracked either.
        state.analytics?.let { current ->
            previousScreen?.let { prev ->
                AppLogger.i("SNSESignFragment", "Screen closed ${prev.screen} ${prev.payload}")
                AppLogger.d("SNSESignFragment", "Screen changed ${current.screen} ${current.payload}", null)
                analyticsDelegate.trackScreenShown(
                    current.screen,
                    viewModel.idDocSetType,
                    current.payload
                )
            }
        }
    }

    internal companion object
}

/*
 * Shows the one-time code input screen for email or phone verification and sends the entered code
 * to be checked. The view model is built lazily from the CodeInput stored in the fragment
 * arguments under "otp_screen". Each ViewState it delivers goes through handleSuccessState to
 * render, which fills the texts, the pin view, the error line and the resend button. Completing
 * the pin reads the host's latest attempt and, if a code was requested, launches checkCode, while
 * the resend button launches requestCode. Shared events from the view model reset the pin input.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSLinkButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSToolbarView
import com.ixrevan.sns.core.widget.pincode.SNSPinView
import com.ixrevan.sns.databinding.VerifyCodeBinding
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.BundleUtils
import com.ixrevan.sns.internal.core.common.FlowUtils
import com.ixrevan.sns.internal.core.common.MapUtils
import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.core.presentation.screen.navigation.CodeInput
import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType
import com.ixrevan.sns.internal.features.presentation.verification2.host.CodeRequested
import com.ixrevan.sns.internal.features.presentation.verification2.host.VerificationHostViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class OtpInputFragment : BaseFragment<VerifyCodeBinding, ViewState, ConfirmationCodeViewModel>() {

    /**
     * The producer lambdas read owner only when viewModel is first accessed, so owner being
     * declared further down is not a problem; the extras fall back to CreationExtras.Empty when
     * the owner offers no defaults.
     */
    override val viewModel: ConfirmationCodeViewModel by createViewModelLazy(
        viewModelClass = ConfirmationCodeViewModel::class,
        storeProducer = { owner.value.viewModelStore },
        extrasProducer = {
            (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        factoryProducer = { createViewModelFactory() }
    )

    /**
     * Resolves to this fragment without synchronization, so the view model's store and extras come
     * from the fragment itself.
     */
    private val owner = lazy<ViewModelStoreOwner>(LazyThreadSafetyMode.NONE) { this }
    /**
     * Makes render open the keyboard only once per fragment instance instead of on every state
     * update.
     */
    private var firstRender = true

    /**
     * Throws IllegalArgumentException when the arguments are missing or hold no CodeInput; the
     * when is an expression, so it must cover every ValidationIdentifierType value.
     */
    override val idDocSetType: String get() {
        val codeInput = arguments?.let {
            BundleUtils.getTypedValue(it, "otp_screen", CodeInput::class.java, null)
        } ?: throw IllegalArgumentException("OtpInputFragment requires CodeInput in arguments")
        return when (codeInput.verificationType) {
            ValidationIdentifierType.EMAIL -> "EMAIL_VERIFICATION"
            ValidationIdentifierType.PHONE -> "PHONE_VERIFICATION"
        }
    }


    override val screen: Screen get() = Screen.ConfirmationContactScreen

    /**
     * The bundle is ignored; every successful state is drawn by render.
     */
    override fun handleSuccessState(v: ViewState, bundle: Bundle?) {
        render(v)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Collection follows the view lifecycle, so events stop arriving once the view is
        // destroyed. Because the type check matches every event, each one clears the pin, reopens
        // the keyboard and attaches a PinTextWatcher tied to this fragment.
        FlowUtils.collectFlow(viewModel.sharedEvents, viewLifecycleOwner) { event: ViewEvent ->
            when (event) {
                is ViewEvent -> {
                    // The safe calls make an event that arrives without a binding do nothing.
                    getViewBinding()?.pinView?.setText(null)
                    getViewBinding()?.pinView?.let { MapUtils.showKeyboard(it) }
                    getViewBinding()?.pinView?.let { PinTextWatcher(it, this).also(it::addTextChangedListener) }
                }
            }
        }
    }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container.
        val view = inflater.inflate(R.layout.sns_fragment_verify_code2, container, false)
        // Bind the views by hand, reporting the first missing one
        var id = R.id.sns_guideline_end
        // The guidelines and the toolbar are only checked for presence and are not handed to the
        // binding.
        if (ViewBindings.findChildViewById<Guideline>(view, id) != null) {
            id = R.id.sns_guideline_start
            if (ViewBindings.findChildViewById<Guideline>(view, id) != null) {
                id = R.id.sns_otp_error
                val errorView = ViewBindings.findChildViewById<SNSSubtitle2TextView>(view, id)
                if (errorView != null) {
                    id = R.id.sns_pin_code
                    val pinView = ViewBindings.findChildViewById<SNSPinView>(view, id)
                    if (pinView != null) {
                        id = R.id.sns_resend_verification_code
                        val resendButton = ViewBindings.findChildViewById<SNSLinkButton>(view, id)
                        if (resendButton != null) {
                            id = R.id.sns_subtitle
                            val subtitleView = ViewBindings.findChildViewById<SNSSubtitle2TextView>(view, id)
                            if (subtitleView != null) {
                                id = R.id.sns_title
                                val titleView = ViewBindings.findChildViewById<SNSH1TextView>(view, id)
                                if (titleView != null) {
                                    id = R.id.sns_toolbar
                                    if (ViewBindings.findChildViewById<SNSToolbarView>(view, id) != null) {
                                        // The cast fails with ClassCastException if the layout
                                        // root is not a ConstraintLayout.
                                        return VerifyCodeBinding(
                                            view as ConstraintLayout, errorView, pinView,
                                            resendButton, subtitleView, titleView
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Runs only through factoryProducer, so the arguments must already hold a CodeInput when
     * viewModel is first used, otherwise IllegalArgumentException is thrown.
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return CodeViewModelFactory(
            this,
            arguments?.let { BundleUtils.getTypedValue(it, "otp_screen", CodeInput::class.java, null) }
                ?: throw IllegalArgumentException("OtpInputFragment requires CodeInput in arguments")
        )
    }

    private fun resendCode(v: View) {
        val viewModel = viewModel
        val code = viewModel.code
        val type = viewModel.identifierType.type
        // With a blank code or identifier type the click does nothing and no progress is shown.
        if (code.isNotBlank() && type.isNotBlank()) {
            viewModel.showProgress(true)
            // The request runs on the IO dispatcher inside viewModelScope, so it is tied to the
            // view model rather than to the view.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.requestCode(code, type)
            }
        }
    }

    private fun render(state: ViewState) {
        // States that arrive while no view exists are dropped.
        val binding = getViewBinding() ?: return
        if (firstRender) {
            // show keyboard on first render
            firstRender = false
            binding.pinView.let { MapUtils.showKeyboard(it) }
        }
        // A null title or subtitle clears the text instead of keeping the previous value.
        binding.titleView.text = state.title?.let { TextFormatter.format(it, requireContext()) }
        binding.subtitleView.text = state.subtitle?.let { TextFormatter.format(it, requireContext()) }
        binding.pinView.setItemCount(state.verificationCodeLength)
        // The listener is replaced on every render, so only the latest one is active. The cast
        // throws if the host is not a VerificationHostViewModel.
        binding.pinView.setOnTextCompleteListener { code ->
            val viewModel = viewModel
            val hostState = (viewModel.host as VerificationHostViewModel).stateHolder.latestAttempt
            // The code can only be checked once it was requested for a non-blank identifier
            val identifier = if (hostState is CodeRequested && hostState.identifier.isNotBlank()) {
                // The verificationId of that attempt, not the identifier, is passed to checkCode
                // together with the entered code.
                hostState.verificationId
            } else {
                null
            }
            if (identifier != null) {
                viewModel.showProgress(true)
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.checkCode(identifier, code)
                }
            }
            // The keyboard is hidden even when no check was launched.
            binding.pinView.let { MapUtils.hideKeyboard(it) }
            true
        }
        binding.errorView.text = state.error
        // GONE rather than INVISIBLE so the error line takes no space when there is no error.
        binding.errorView.setVisibility(if (state.error != null) View.VISIBLE else View.GONE)
        binding.pinView.setError(state.error != null)
        // A running timer takes priority: with timerText set, the button stays disabled and shows
        // the countdown even if resendEnabled is true. Only without a timer does resendEnabled
        // choose between an active button and a disabled one that shows resendButtonText.
        if (state.timerText != null) {
            binding.resendButton.isEnabled = false
            binding.resendButton.text = state.timerText
            binding.resendButton.setOnClickListener(null)
        } else {
            if (state.resendEnabled) {
                binding.resendButton.isEnabled = true
                binding.resendButton.text = state.resendButtonText
                binding.resendButton.setOnClickListener { v: View -> resendCode(v) }
            } else {
                binding.resendButton.isEnabled = false
                binding.resendButton.text = state.resendButtonText
                binding.resendButton.setOnClickListener(null)
            }
        }
        // Focus returns to the pin view after every render.
        binding.pinView.requestFocus()
    }
}

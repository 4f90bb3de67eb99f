/*
 * Shows the phone verification screen and draws each ViewState into its view binding. Its init
 * block hands PhoneFragment the fragment, a lambda returning the view model's state machine, and a
 * callback that submits the current phone. The primary button's click listener submits the same
 * way. Both paths read stateMachine.phoneValue and call submitPhone on the host view model only
 * when a phone is set.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.databinding.SnsFragmentVerifyPhone2Binding
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.ViewBinder
import com.ixrevan.sns.internal.core.common.hideKeyboard
import com.ixrevan.sns.internal.features.presentation.verification2.host.VerificationHostViewModel

internal class VerifyPhoneFragment : BaseFragment<SnsFragmentVerifyPhone2Binding, ViewState, PhoneVerificationViewModel>() {

    override val idDocSetType: String get() = "PHONE_VERIFICATION"

    override val screen: Screen get() = Screen.ConfirmationContactScreen

    /**
     * The view model is built lazily by PhoneViewModelFactory on first access.
     */
    override val viewModel: PhoneVerificationViewModel by viewModels { PhoneViewModelFactory(this) }

    /**
     * The lambdas defer reading viewModel, because the viewModels delegate cannot be used while
     * the fragment is being constructed.
     */
    init {
        PhoneFragment(
            this,
            { viewModel.stateMachine },
            {
                with(viewModel) {
                    val phone = stateMachine.phoneValue.value
                    if (phone != null) {
                        (interactor as VerificationHostViewModel).submitPhone(phone.phone)
                    }
                }
            }
        )
    }

    override fun handleSuccessState(state: ViewState, savedInstanceState: Bundle?) {
        // Nothing is drawn when the binding is gone.
        val binding = getViewBinding() ?: return
        with(binding) {
            snsTitle.text = state.title
            snsSubtitle.text = state.subtitle
            snsFooter.text = state.footer
            // The footer view is hidden whenever the state has no footer.
            snsFooter.isVisible = state.footer != null
            ViewBinder.bindLinks(snsFooter) { link -> }

            state.primaryButton.let { buttonState ->
                snsPrimaryButton.text = buttonState?.text
                // A state without button data leaves the button disabled.
                snsPrimaryButton.isEnabled = buttonState?.enabled ?: false

                snsPrimaryButton.setOnClickListener {
                    // The button is disabled at once so repeated taps do not resubmit, and the
                    // next rendered state sets it again.
                    getViewBinding()?.snsPrimaryButton?.isEnabled = false
                    with(viewModel) {
                        val phone = stateMachine.phoneValue.value
                        if (phone != null) {
                            (interactor as VerificationHostViewModel).submitPhone(phone.phone)
                        }
                    }
                    getViewBinding()?.snsPhoneId?.hideKeyboard()
                }
            }
        }
    }

    /**
     * Not attached to the container here; the fragment manager adds the view itself.
     */
    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        SnsFragmentVerifyPhone2Binding.inflate(inflater, container, false)
}

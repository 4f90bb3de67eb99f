package com.ixrevan.sns.internal.features.presentation.verification2.email

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.databinding.SnsFragmentVerifyEmail2Binding
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.hideKeyboard
import kotlinx.coroutines.launch

/**
 * The email screen of the verification host: the applicant types the email, and send asks the
 * host for a code to it (an address that is not one shows the "not valid" message instead).
 */
internal class EmailFragment : BaseFragment<SnsFragmentVerifyEmail2Binding, ViewState, EmailViewModel>() {

    override val viewModel: EmailViewModel by viewModels { EmailViewModelFactory(this) }

    override val screen: Screen get() = Screen.ConfirmationContactScreen

    override val idDocSetType: String get() = "EMAIL_VERIFICATION"

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        SnsFragmentVerifyEmail2Binding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = getViewBinding() ?: return
        binding.snsEmailId.addTextChangedListener(EmailTextWatcher(this))
        binding.snsPrimaryButton.setOnClickListener {
            val email = viewModel.emailInput.value.orEmpty()
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                binding.snsEmailId.hideKeyboard()
                viewModel.host.submitEmail(email)
            } else {
                viewLifecycleOwner.lifecycleScope.launch { EmailErrorLoader(viewModel).invoke() }
            }
        }
    }

    override fun handleSuccessState(viewState: ViewState, viewStateDelta: Bundle?) {
        val binding = getViewBinding() ?: return
        binding.snsTitle.text = viewState.title
        binding.snsSubtitle.text = viewState.subtitle
        binding.snsFooter.text = viewState.footer
        binding.snsFooter.isVisible = viewState.footer != null
        val input = viewState.inputState
        binding.snsEmail.hint = input.hint
        binding.snsEmail.error = input.error
        binding.snsEmailId.isEnabled = !input.inputDisabled
        if (binding.snsEmailId.text.isNullOrEmpty() && !input.initialValue.isNullOrEmpty()) binding.snsEmailId.setText(input.initialValue)
        binding.snsPrimaryButton.text = viewState.primaryButton.text
        binding.snsPrimaryButton.isEnabled = viewState.primaryButton.enabled
    }
}

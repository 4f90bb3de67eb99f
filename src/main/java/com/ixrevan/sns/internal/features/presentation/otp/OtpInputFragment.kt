package com.ixrevan.sns.internal.features.presentation.otp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.databinding.VerifyCodeBinding
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.BundleUtils
import com.ixrevan.sns.internal.core.presentation.screen.OtpInputParams
import com.ixrevan.sns.internal.features.data.model.common.Document

/**
 * The code input of a step that confirms with a one-time code (e-sign): arguments arg_client_tag,
 * arg_strings_key, arg_otp_params (destination, code length, resend TTL, error) and arg_doc. A
 * complete code is posted as result 10 (result_key_code), a resend request as 11; the caller
 * checks and resends.
 */
internal class OtpInputFragment : BaseFragment<VerifyCodeBinding, OtpInputViewState, OtpInputViewModel>() {

    override val viewModel: OtpInputViewModel by viewModels {
        object : AbstractSavedStateViewModelFactory(this, arguments) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                OtpInputViewModel(arguments, handle, serviceLocator.commonRepository.value, serviceLocator.dynamicRepository.value) as T
        }
    }

    override val screen: Screen get() = Screen.OtpConfirmationScreen

    override val idDocSetType: String
        get() = arguments?.let { BundleUtils.getTypedValue(it, "arg_doc", Document::class.java, null) }?.type?.value ?: "TYPE_UNKNOWN"

    private val params: OtpInputParams?
        get() = arguments?.let { BundleUtils.getTypedValue(it, "arg_otp_params", OtpInputParams::class.java, null) }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.sns_fragment_verify_code2, container, false)
        return VerifyCodeBinding(
            view as ConstraintLayout, view.findViewById(R.id.sns_otp_error), view.findViewById(R.id.sns_pin_code),
            view.findViewById(R.id.sns_resend_verification_code), view.findViewById(R.id.sns_subtitle), view.findViewById(R.id.sns_title)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = getViewBinding() ?: return
        binding.pinView.setItemCount(params?.otp?.codeLength ?: 6)
        showError(params?.error)
        binding.pinView.setOnTextCompleteListener { code ->
            setResult(RESULT_CHECK_CODE, bundleOf(KEY_CODE to code))
            true
        }
        binding.resendButton.setOnClickListener {
            binding.pinView.setText(null)
            setResult(RESULT_RESEND)
        }
    }

    /** Shows [error] under the code (null hides it). */
    fun showError(error: String?) {
        val binding = getViewBinding() ?: return
        binding.errorView.text = error
        binding.errorView.visibility = if (error != null) View.VISIBLE else View.GONE
        binding.pinView.setError(error != null)
    }

    override fun handleSuccessState(viewState: OtpInputViewState, viewStateDelta: Bundle?) {
        val binding = getViewBinding() ?: return
        binding.titleView.text = viewState.title
        binding.resendButton.text = viewState.resendText
        binding.resendButton.isEnabled = viewState.resendActionEnabled
    }

    companion object {
        const val RESULT_CHECK_CODE = 10
        const val RESULT_RESEND = 11
        const val KEY_CODE = "result_key_code"
    }
}

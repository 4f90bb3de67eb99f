/*
 * Shows the verification screen stack inside a fragment and turns the view model's host events
 * into results. The arguments carry the identifier type, an embedded flag and a
 * send-code-immediately flag, and the factory reads all three when the view model is first
 * created. Both the factory and idDocSetType need the identifier type. Completed either sets
 * result 1 or finishes the fragment, the other host events set fixed result codes, and every other
 * event goes to the base class.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.host

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.databinding.SnsFragmentVerificationHost2Binding
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.BundleUtils
import com.ixrevan.sns.internal.core.common.FinishReasons
import com.ixrevan.sns.internal.core.presentation.screen.base.ScreenStackFragment
import com.ixrevan.sns.internal.core.presentation.screen.base.ViewState
import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType

internal class VerificationStepHostFragment :
    ScreenStackFragment<SnsFragmentVerificationHost2Binding, ViewState, VerificationHostViewModel>() {

    //<editor-fold defaultstate="collapsed" desc="ViewModel">

    override val viewModel by viewModels<VerificationHostViewModel>(
        factoryProducer = { createViewModelFactory(this@VerificationStepHostFragment) },
    )
    //</editor-fold>

    override val containerId: Int = R.id.sns_verification_container

    /**
     * The arguments are read on every access, so this throws IllegalArgumentException if the
     * identifier type was never set.
     */
    override val idDocSetType get() = when (getValidationIdentifierType(arguments)) {
        ValidationIdentifierType.EMAIL -> "EMAIL_VERIFICATION"
        ValidationIdentifierType.PHONE -> "PHONE_VERIFICATION"
    }

    override val screen: Screen
        get() = Screen.ConfirmationContactScreen

    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is HostEvent -> {
                when (event) {
                    HostEvent.Completed -> {
                        // When the fragment was started for a result, completion is reported as
                        // code 1 and the fragment does not finish here. Otherwise it finishes with
                        // COMPLETED.
                        if (isForResult()) {
                            setResult(1)
                        } else {
                            finish(FinishReasons.COMPLETED)
                        }
                    }
                    // Cancelled, Succeeded and Rejected only set the codes 2, 4 and 5.
                    HostEvent.Cancelled -> {
                        setResult(2)
                    }
                    HostEvent.Succeeded -> {
                        setResult(4)
                    }
                    HostEvent.Rejected -> {
                        setResult(5)
                    }
                }
            }
            else -> super.handleEvent(event)
        }
    }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        SnsFragmentVerificationHost2Binding.inflate(inflater, container, false)

    companion object {

        // The arguments bundle is read under these string values, not under the constant names.
        private const val ARG_VERIFICATION_TYPE = "VerificationType"

        private const val ARG_EMBEDDED = "VerificationEmbedded"

        private const val ARG_SEND_CODE_IMMEDIATELY = "SendPhoneCodeImmediately"

        // viewModels calls this the first time viewModel is accessed, so the arguments must be set
        // by then.
        private fun createViewModelFactory(fragment: VerificationStepHostFragment): ViewModelProvider.Factory {
            val identifierType = getValidationIdentifierType(fragment.arguments)
            // getBoolean already defaults to false, and the elvis handles a null arguments bundle,
            // so missing arguments give false.
            val embedded = fragment.arguments?.getBoolean(ARG_EMBEDDED, false).let {
                it ?: false
            }
            val sendCodeImmediately = fragment.arguments?.getBoolean(ARG_SEND_CODE_IMMEDIATELY, false).let {
                it ?: false
            }
            return HostViewModelFactory(
                fragment, identifierType, embedded, sendCodeImmediately
            )
        }

        // Fails with IllegalArgumentException and the message below when arguments is null or
        // BundleUtils.getTypedValue yields null.
        private fun getValidationIdentifierType(arguments: Bundle?): ValidationIdentifierType {
            return requireNotNull(
                arguments?.let {
                    BundleUtils.getTypedValue(
                        it,
                        ARG_VERIFICATION_TYPE,
                        ValidationIdentifierType::class.java,
                        null
                    )
                }
            ) {
                "VerificationStepHostFragment requires ValidationIdentifierType in arguments"
            }
        }

    }

}

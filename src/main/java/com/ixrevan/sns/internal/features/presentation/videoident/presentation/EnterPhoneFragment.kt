/*
 * Shows a phone-number entry screen for the "VIDEO_IDENT" document set and reports completion to
 * its host. The view model's ViewState supplies the title, subtitle and button text and enabled
 * flag, which handleSuccessState draws into a binding that provideViewBinding builds by hand. A
 * button click disables the button, calls viewModel.onSubmit and hides the keyboard. When the view
 * model emits SetResult, the fragment sets the COMPLETED result, and every other event goes to
 * BaseFragment.
 */
package com.ixrevan.sns.internal.features.presentation.videoident.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSFlaggedInputLayout
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSTextInputEditText
import com.ixrevan.sns.core.widget.SNSToolbarView
import com.ixrevan.sns.databinding.EnterPhoneBinding
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.hideKeyboard
import com.ixrevan.sns.internal.core.common.setDebouncedClickListener
import com.ixrevan.sns.internal.features.presentation.verification2.phone.PhoneFragment

internal class EnterPhoneFragment : BaseFragment<EnterPhoneBinding, EnterPhoneViewModel.ViewState, EnterPhoneViewModel>() {

    companion object {
        /**
         * Takes no arguments, so no Bundle is attached to the new fragment.
         */
        fun newInstance() = EnterPhoneFragment()
    }

    override val viewModel: EnterPhoneViewModel by viewModels {
        EnterPhoneViewModelFactory(this)
    }

    override val idDocSetType: String
        get() = "VIDEO_IDENT"

    override val screen: Screen get() = Screen.ConfirmationContactScreen

    /**
     * Both view model accesses are wrapped in lambdas, so the lazily created viewModel is not read
     * while the fragment is being constructed. This submit path calls viewModel.onSubmit directly,
     * without disabling the button or hiding the keyboard.
     */
    private val phoneNumberHandler = PhoneFragment(this, { viewModel.phoneNumberController }, { viewModel.onSubmit() })

    private fun onSubmitInternal() {
        // The button stays disabled until a later ViewState turns it back on in
        // handleSuccessState, which blocks a second submit while the first is pending.
        getViewBinding()?.primaryButton?.isEnabled = false
        viewModel.onSubmit()
        getViewBinding()?.phoneInput?.hideKeyboard()
    }

    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is EnterPhoneViewModel.SetResult -> setResult(FragmentResults.COMPLETED)
            else -> super.handleEvent(event)
        }
    }

    override fun handleSuccessState(state: EnterPhoneViewModel.ViewState, savedInstanceState: Bundle?) {
        // With no binding (the view is gone), the state is dropped and nothing is drawn.
        with(getViewBinding() ?: return) {
            title.text = state.title
            subtitle.text = state.subtitle
            primaryButton.text = state.primaryButton?.text
            // A state with no primaryButton leaves the button disabled rather than keeping its
            // previous value.
            primaryButton.isEnabled = state.primaryButton?.enabled ?: false

            // The listener is set again on each successful state and always goes through
            // onSubmitInternal.
            setDebouncedClickListener({
                onSubmitInternal()
            }, primaryButton)
        }
    }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): EnterPhoneBinding {
        val root = inflater.inflate(R.layout.sns_fragment_video_ident_enter_phone, container, false)
        // Every required child must be present; the id of the first missing one is reported.
        var missingId = R.id.sns_guideline_end
        if (ViewBindings.findChildViewById<Guideline>(root, missingId) != null) {
            missingId = R.id.sns_guideline_start
            if (ViewBindings.findChildViewById<Guideline>(root, missingId) != null) {
                missingId = R.id.sns_phone
                if (ViewBindings.findChildViewById<SNSFlaggedInputLayout>(root, missingId) != null) {
                    missingId = R.id.sns_phone_id
                    val phoneInput = ViewBindings.findChildViewById<SNSTextInputEditText>(root, missingId)
                    if (phoneInput != null) {
                        missingId = R.id.sns_primary_button
                        val primaryButton = ViewBindings.findChildViewById<SNSPrimaryButton>(root, missingId)
                        if (primaryButton != null) {
                            missingId = R.id.sns_subtitle
                            val subtitle = ViewBindings.findChildViewById<SNSSubtitle2TextView>(root, missingId)
                            if (subtitle != null) {
                                missingId = R.id.sns_title
                                val title = ViewBindings.findChildViewById<SNSH1TextView>(root, missingId)
                                if (title != null) {
                                    missingId = R.id.sns_toolbar
                                    if (ViewBindings.findChildViewById<SNSToolbarView>(root, missingId) != null) {
                                        // Only five views are kept in the binding. The guidelines,
                                        // the flagged input layout and the toolbar are checked for
                                        // presence but not stored. The root must be an
                                        // SNSBackgroundConstraintLayout, or the cast throws.
                                        return EnterPhoneBinding(
                                            root as SNSBackgroundConstraintLayout,
                                            phoneInput,
                                            primaryButton,
                                            subtitle,
                                            title,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if the layout has no sns_subtitle, missingId still holds R.id.sns_subtitle
        // here, and the message names that resource.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}

/*
 * Shows the result of an email or phone confirmation: a status icon styled as approved or
 * rejected, a title, and a retry button on failure. The fragment reads a ResultNavigation from its
 * arguments under "result_screen" and passes it to StatusViewModelFactory to build the view model.
 * Each ViewState it receives goes through handleSuccessState to renderViewState. Pressing the
 * button replaces the top of the host back stack with the email or phone entry screen, chosen by
 * the host's identifier type. The view binding is built by hand and throws if any expected child
 * view is absent.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.status

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.BaseViewState
import com.ixrevan.sns.core.widget.SNSImageView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSToolbarView
import com.ixrevan.sns.core.widget.setSnsStepState
import com.ixrevan.sns.databinding.SnsFragmentVerificationStatus2Binding
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.BundleUtils
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.presentation.screen.navigation.EmailNavigation
import com.ixrevan.sns.internal.core.presentation.screen.navigation.PhoneNavigation
import com.ixrevan.sns.internal.core.presentation.screen.navigation.ResultNavigation
import com.ixrevan.sns.internal.core.presentation.screen.navigation.ScreenNavigation
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepState
import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType
import com.ixrevan.sns.internal.features.presentation.verification2.host.VerificationHostViewModel

internal class ConfirmationStatusFragment :
    BaseFragment<SnsFragmentVerificationStatus2Binding, ViewState, ConfirmationStatusViewModel>() {

    override val screen: Screen get() = Screen.ConfirmationContactScreen

    /**
     * The factory lambda runs only when the view model is first requested, so the arguments must
     * hold the result screen by then or getResultScreen throws.
     */
    override val viewModel by viewModels<ConfirmationStatusViewModel> { createViewModelFactory(this) }

    /**
     * requireNotNull throws IllegalArgumentException when the arguments are null or hold no
     * ResultNavigation under "result_screen".
     */
    private fun getResultScreen(): ResultNavigation {
        return requireNotNull(
            arguments?.let { BundleUtils.getTypedValue(it, "result_screen", ResultNavigation::class.java, null) }
        ) {
            "VerificationResultFragment requires Status in arguments"
        }
    }

    private fun createViewModelFactory(fragment: ConfirmationStatusFragment): ViewModelProvider.Factory {
        val resultScreen = fragment.getResultScreen()
        return StatusViewModelFactory(fragment, resultScreen)
    }

    /**
     * Read again from the arguments on each access, e.g. PHONE gives "PHONE_VERIFICATION". The
     * when has no else branch, so a new identifier type must be added here.
     */
    override val idDocSetType: String get() {
        val resultScreen = getResultScreen()
        return when (resultScreen.identifierType) {
            ValidationIdentifierType.EMAIL -> "EMAIL_VERIFICATION"
            ValidationIdentifierType.PHONE -> "PHONE_VERIFICATION"
        }
    }

    /**
     * Passes the state straight to renderViewState; the bundle is not used.
     */
    override fun handleSuccessState(state: ViewState, bundle: Bundle?) {
        val successState = state
        renderViewState(successState)
    }

    private fun renderViewState(viewState: ViewState) {
        // Returns without drawing when no binding is available.
        val viewBinding = getViewBinding() ?: return
        // A failure state gets REJECTED styling and a success state gets APPROVED. The drawable is
        // resolved by name from viewState.icon through the shared icon handler.
        viewBinding.snsStatusIcon.setSnsStepState(if (viewState.isFailure) SNSStepState.REJECTED else SNSStepState.APPROVED)
        viewBinding.snsStatusIcon.setImageDrawable(SNSCore.iconHandler.onResolveIcon(requireContext(), viewState.icon))
        viewBinding.snsStatusComment.text = viewState.title

        // Only failure states carry button text (see ConfirmationStatusViewModel), so the button
        // shows on failure and is hidden on success. The click listener is set again on every
        // render.
        if (viewState.primaryButton != null) {
            viewBinding.snsPrimaryButton.visibility = View.VISIBLE
            viewBinding.snsPrimaryButton.text = viewState.primaryButton
            viewBinding.snsPrimaryButton.isEnabled = true
            viewBinding.snsPrimaryButton.setOnClickListener {
                onActionClicked(it)
            }
        } else {
            viewBinding.snsPrimaryButton.visibility = View.GONE
        }
    }

    private fun onActionClicked(v: View) {
        // The cast throws ClassCastException if the host is any other StatusParentViewModel. The
        // identifier type is taken from the host, not from the fragment arguments.
        val host = viewModel.host as VerificationHostViewModel
        val screenStack = host.backStack
        val screen: ScreenNavigation = when(host.identifierType) {
            ValidationIdentifierType.EMAIL -> EmailNavigation
            ValidationIdentifierType.PHONE -> PhoneNavigation
        }
        screenStack.replaceTop(screen)
    }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): SnsFragmentVerificationStatus2Binding {
        val view = inflater.inflate(R.layout.sns_fragment_verification_status2, container, false)
        // Every required child must be present; otherwise the first missing id is reported.
        var missingId = R.id.sns_guideline_center
        if (ViewBindings.findChildViewById<Guideline>(view, missingId) != null) {
            missingId = R.id.sns_guideline_end
            if (ViewBindings.findChildViewById<Guideline>(view, missingId) != null) {
                missingId = R.id.sns_guideline_start
                if (ViewBindings.findChildViewById<Guideline>(view, missingId) != null) {
                    missingId = R.id.sns_primary_button
                    val button = ViewBindings.findChildViewById<SNSPrimaryButton>(view, missingId)
                    if (button != null) {
                        missingId = R.id.sns_status_comment
                        val comment = ViewBindings.findChildViewById<SNSSubtitle2TextView>(view, missingId)
                        if (comment != null) {
                            missingId = R.id.sns_status_icon
                            val icon = ViewBindings.findChildViewById<SNSImageView>(view, missingId)
                            if (icon != null) {
                                missingId = R.id.sns_toolbar
                                if (ViewBindings.findChildViewById<SNSToolbarView>(view, missingId) != null) {
                                    // Only the root, button, comment and icon go into the binding.
                                    // The three guidelines and the toolbar are checked for
                                    // presence only.
                                    return SnsFragmentVerificationStatus2Binding(view as ConstraintLayout, button, comment, icon)
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId still holds the id of the lookup that failed. For example, if the button is
        // absent it is sns_primary_button.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}

/*
 * Runs the exit survey screen. It embeds a form fragment for the survey questions, sends Continue
 * and Skip taps to the view model as intents, and replaces the form with a thank-you view on
 * success. Each state the view model emits reaches handleSuccessState. A ShowingState updates the
 * Continue button and attaches the form once. A SuccessState logs the chosen reasons, removes the
 * form, hides both buttons and inflates the success layout. The same view model is also handed to
 * the form through FormHost.
 */
package com.ixrevan.sns.internal.features.presentation.exitsurvey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.form.FormFragment
import com.ixrevan.sns.core.theme.SNSMetricElement
import com.ixrevan.sns.core.widget.SNSImageView
import com.ixrevan.sns.core.widget.SNSToolbarView
import com.ixrevan.sns.core.widget.setSnsStepState
import com.ixrevan.sns.databinding.SnsFragmentExitSurveyBinding
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.common.FragmentViewDelegate
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.internal.core.common.makeVisibleChildren
import com.ixrevan.sns.internal.core.common.setTextIfNeed
import com.ixrevan.sns.internal.core.presentation.form.FormHost
import com.ixrevan.sns.internal.features.presentation.exitsurvey.ExitSurveyIntent.ContinueIntent
import com.ixrevan.sns.internal.features.presentation.exitsurvey.ExitSurveyIntent.SkipIntent
import com.ixrevan.sns.internal.core.presentation.form.FormViewModel
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme
import com.ixrevan.sns.internal.core.presentation.theme.ThemeTextValue
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepState

internal class ExitSurveyFragment : BaseFragment<SnsFragmentExitSurveyBinding, ExitSurveyState, ExitSurveyViewModel>(),
    FormHost {

    companion object

    /**
     * Built lazily by a factory that gets this fragment, serviceLocator and arguments; viewModel
     * and getFormViewModel both return this one instance.
     */
    private val viewModelLazy by viewModels<ExitSurveyViewModel>(
        factoryProducer = { ExitSurveyViewModelFactory(this, serviceLocator, arguments) }
    )

    /**
     * Views are looked up by id through FragmentViewDelegate and are nullable, so every use goes
     * through ?. and does nothing when a view is absent.
     */
    val poweredByText: TextView? by FragmentViewDelegate(R.id.sns_powered)
    private val toolBar: SNSToolbarView? by FragmentViewDelegate(R.id.sns_toolbar)
    private val content: ViewGroup? by FragmentViewDelegate(R.id.sns_content)
    private val btnContinue: TextView? by FragmentViewDelegate(R.id.sns_continue)
    private val btnSkip: TextView? by FragmentViewDelegate(R.id.sns_skip)

    override fun getFormViewModel(): FormViewModel = viewModelLazy

    override val logTag = "SNSExitSurveyFragment"

    override val idDocSetType: String = "TYPE_UNKNOWN"

    override val viewModel: ExitSurveyViewModel get() = viewModelLazy

    override fun handleSuccessState(state: ExitSurveyState, savedInstanceState: Bundle?) {
        when (state) {
            is ShowingState -> {
                btnContinue?.isEnabled = state.buttonEnabled
                val continueText = state.continueText
                val skipText = state.skipText
                val contentView = content
                // Runs only while the container has no attached fragment, so later ShowingState
                // emissions, such as a Continue enable toggle, neither recreate the form nor reset
                // the button texts.
                if (contentView != null && content?.let { childFragmentManager.findFragmentById(it.id) } == null) {
                    btnContinue?.text = continueText
                    btnSkip?.text = skipText

                    // The commit happens right away, so a later findFragmentById on the container
                    // sees the form. Allowing state loss keeps it from throwing after the state
                    // has been saved.
                    childFragmentManager.beginTransaction().apply {
                        replace(contentView.id, FormFragment.newInstance("ExitSurvey", "TYPE_UNKNOWN"))
                    }.commitNowAllowingStateLoss()
                }
            }
            is SuccessState -> {
                // The Continue click is logged here rather than in onContinueClick, because only
                // this state carries the selected reasons; the set is sent as a list.
                analyticsDelegate.trackControlClick(
                    screen,
                    "TYPE_UNKNOWN",
                    Control.ContinueButton,
                    mapOf("reasons" to state.selectedOptions.toList())
                )
                val successText = state.successText
                // The form fragment is removed first, so removeAllViews below does not pull out a
                // view that a live fragment still owns.
                val formFragment = content?.let { childFragmentManager.findFragmentById(it.id) }
                if (formFragment != null) {
                    childFragmentManager.beginTransaction().apply { remove(formFragment) }.commitNowAllowingStateLoss()
                }
                btnContinue?.visibility = View.GONE
                btnSkip?.visibility = View.GONE
                content?.apply {
                    // inflate with attachToRoot true returns the container itself, so the
                    // findViewById calls below search only inside the new success layout.
                    makeVisibleChildren(View.INVISIBLE)
                    removeAllViews()
                    val view = LayoutInflater.from(requireContext()).inflate(R.layout.sns_exit_survey_success, this, true)
                    view.findViewById<SNSImageView>(R.id.sns_success_icon)?.apply {
                        setImageDrawable(
                            SNSCore.iconHandler.onResolveIcon(
                                requireContext(),
                                SNSIconHandler.SNSResultIcons.SUCCESS.imageName
                            )
                        )
                        setSnsStepState(SNSStepState.PROCESSING)
                    }
                    view.findViewById<TextView>(R.id.sns_success_title)?.apply { setTextIfNeed(successText) }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only Skip and Continue are wired below; the toolbar close button is hidden.
        toolBar?.setCloseButtonVisible(false)

        btnSkip?.setOnClickListener { onSkipClick() }

        // Disabled by default
        btnContinue?.isEnabled = false

        // This only sends an intent; the matching analytics event is sent when the resulting
        // SuccessState arrives.
        btnContinue?.setOnClickListener { onContinueClick() }

        // Alignment applies only if the theme is a CustomTheme with a SECTION_HEADER_ALIGNMENT
        // metric of type ThemeTextValue and a non-null value; otherwise both buttons keep their
        // layout alignment.
        val theme = SNSCore.customization?.theme as? CustomTheme

        theme?.apply {
            val textAlignment = theme.metrics?.get(SNSMetricElement.SECTION_HEADER_ALIGNMENT.value) as? ThemeTextValue
            val alignmentValue = textAlignment?.value
            if (alignmentValue != null) {
                listOfNotNull(btnContinue, btnSkip).forEach { TextThemeHelper.applyTextAlignment(it, alignmentValue) }
            }
        }
    }

    private fun onSkipClick() {
        // Skip is logged before the intent is sent, with no reasons attached.
        analyticsDelegate.trackControlClick(screen, "TYPE_UNKNOWN", Control.SkipButton)
        viewModelLazy.intent(SkipIntent)
    }

    private fun onContinueClick() {
        viewModelLazy.intent(ContinueIntent)
    }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): SnsFragmentExitSurveyBinding {
        return SnsFragmentExitSurveyBinding.inflate(inflater, container, false)
    }
}

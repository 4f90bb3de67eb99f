package com.ixrevan.sns.internal.features.presentation.main

import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.ixrevan.sns.internal.core.common.FinishReasons
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo
import com.ixrevan.sns.internal.features.data.model.common.QuestionnaireDetails
import com.ixrevan.sns.internal.features.presentation.intro.IntroFragment
import com.ixrevan.sns.internal.features.presentation.main.instructions.Failure
import com.ixrevan.sns.internal.features.presentation.main.instructions.Instructions
import com.ixrevan.sns.internal.features.presentation.main.instructions.InstructionsResolver
import com.ixrevan.sns.internal.features.presentation.main.instructions.InstructionsNotRequired
import kotlinx.coroutines.launch

/**
 * Shows a step's instructions (the intro screen) when the resolver asks for them, and continues
 * with what waited for them once they close.
 */
internal class InstructionsNavigator(private val activity: SNSAppActivity) {

    /** The step whose instructions are shown, as the resolver was asked for them. */
    private var shown: QuestionnaireDetails? = null

    fun showInstructions(details: QuestionnaireDetails, payload: Parcelable?, requestKey: String?) {
        activity.lifecycleScope.launch {
            val viewModel = activity.viewModel
            val strings = runCatching { viewModel.dependencies.dynamicRepository.value.loadStrings() }
                .getOrElse { return@launch activity.showError(ErrorInfo(it), details.stepName) }
            when (val result = viewModel.instructionsResolver.resolveInstructions(strings, details, payload, requestKey)) {
                is Instructions -> {
                    shown = details
                    val info = result.instructions.stepInfo
                    val fragment = IntroFragment().apply {
                        arguments = bundleOf(
                            "sns_param_step" to info.step,
                            "sns_param_scene" to info.scene,
                            "sns_param_document_type" to info.documentType,
                        )
                    }
                    activity.showFragment(with(fragment) { fragment.forResult(REQUEST_KEY) }, "SNSIntroFragment")
                }
                InstructionsNotRequired -> continueAfter(true)
                is Failure -> activity.showError(result.error, result.idDocSetType)
            }
        }
    }

    /** The intro screen closed; a success isn't shown again for its step in this session. */
    fun onInstructionsClosed(success: Boolean) {
        val details = shown
        if (success && details != null) activity.viewModel.dismissedInstructions += InstructionsResolver.stepKey(details)
        shown = null
        if (!continueAfter(success) && !success) activity.onScreenFinished(FinishReasons.BACK)
    }

    /** Runs what waited for the instructions; false when nothing did. */
    private fun continueAfter(success: Boolean): Boolean {
        val next = activity.viewModel.instructionsResolver.executeAfterInstructions(success) ?: return false
        if (next is DocumentPresenter) next.present(activity) else next.start(activity)
        return true
    }

    companion object {
        const val REQUEST_KEY = "sns_instructions"
    }
}

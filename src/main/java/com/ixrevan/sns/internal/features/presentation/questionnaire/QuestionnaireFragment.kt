package com.ixrevan.sns.internal.features.presentation.questionnaire

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.form.FormFragment
import com.ixrevan.sns.databinding.SnsFragmentQuestionnaireBinding
import com.ixrevan.sns.internal.core.presentation.form.FormState
import com.ixrevan.sns.internal.core.presentation.form.FormViewModel
import com.ixrevan.sns.internal.core.presentation.form.FormViewModelProvider
import kotlinx.coroutines.launch

/**
 * The questionnaire step's screen: the form of the questionnaire's current page, and Continue,
 * which checks the page and goes on.
 */
internal class QuestionnaireFragment :
    BaseFragment<SnsFragmentQuestionnaireBinding, FormState, SNSQuestionnaireViewModel>(), FormViewModelProvider {

    override val viewModel: SNSQuestionnaireViewModel by viewModels {
        val deps = serviceLocator
        object : AbstractSavedStateViewModelFactory(this, arguments) {
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
                @Suppress("UNCHECKED_CAST")
                return SNSQuestionnaireViewModel(
                    deps.commonDataSource.value, deps.dynamicRepository.value, deps.applicantRepository.value,
                    requireArguments().getString(ARG_QUESTIONNAIRE_ID), idDocSetType,
                ) as T
            }
        }
    }

    override val idDocSetType: String get() = arguments?.getString(ARG_ID_DOC_SET_TYPE) ?: "TYPE_UNKNOWN"

    override fun getFormViewModel(): FormViewModel = viewModel

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        SnsFragmentQuestionnaireBinding.inflate(inflater, container, false)

    override fun handleSuccessState(viewState: FormState, viewStateDelta: Bundle?) {
        val binding = getViewBinding() ?: return
        if (childFragmentManager.findFragmentById(R.id.sns_content) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.sns_content, FormFragment.newInstance("SNSQuestionnaire", idDocSetType))
                .commitNowAllowingStateLoss()
        }
        if (!binding.continueButton.hasOnClickListeners()) {
            lifecycleScope.launch {
                binding.continueButton.text = viewModel.getString("sns_questionnaire_action_continue") ?: getString(android.R.string.ok)
            }
            binding.continueButton.setOnClickListener {
                val form = childFragmentManager.findFragmentById(R.id.sns_content) as? FormFragment
                if (form?.validate() != false) viewModel.intent(NextPageIntent)
            }
        }
    }

    companion object {
        private const val ARG_QUESTIONNAIRE_ID = "ARG_QUESTIONNAIRE_ID"
        private const val ARG_ID_DOC_SET_TYPE = "ARG_ID_DOC_SET_TYPE"

        fun newInstance(questionnaireId: String?, idDocSetType: String) = QuestionnaireFragment().apply {
            arguments = bundleOf(ARG_QUESTIONNAIRE_ID to questionnaireId, ARG_ID_DOC_SET_TYPE to idDocSetType)
        }
    }
}

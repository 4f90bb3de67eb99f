package com.ixrevan.sns.internal.features.presentation.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.intro.IntroContentBuilder
import com.ixrevan.sns.internal.core.common.FinishReasons

/**
 * A step's instructions: the intro content from the SDK's strings (args sns_param_step,
 * sns_param_scene, sns_param_document_type, sns_param_country_code); Continue finishes it as
 * completed.
 */
internal class IntroFragment : BaseFragment<ViewBinding, IntroViewState, IntroViewModel>() {

    override val idDocSetType: String get() = arguments?.getString("sns_param_step") ?: "TYPE_UNKNOWN"

    override val viewModel: IntroViewModel by viewModels {
        viewModelFactory {
            initializer {
                val args = requireArguments()
                IntroViewModel(
                    args.getString("sns_param_step").orEmpty(),
                    args.getString("sns_param_document_type"),
                    args.getString("sns_param_scene"),
                    args.getString("sns_param_country_code"),
                    serviceLocator.commonDataSource.value,
                    serviceLocator.dynamicRepository.value,
                )
            }
        }
    }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.sns_fragment_intro, container, false)
        view.findViewById<android.view.View>(R.id.sns_primary_button).setOnClickListener { finish(FinishReasons.COMPLETED) }
        return ViewBinding { view }
    }

    override fun handleSuccessState(viewState: IntroViewState, viewStateDelta: Bundle?) {
        val view = getViewBinding()?.root ?: return
        IntroContentBuilder.bind(
            IntroContentBuilder(serviceLocator.appContainer, appListener),
            view,
            @Suppress("UNCHECKED_CAST") (viewState.data as Map<String, Any?>),
            R.id.sns_content,
            R.id.sns_primary_button,
        )
    }
}

package com.ixrevan.sns.internal.features.presentation.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.model.SNSCompletionResult
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.core.presentation.base.ViewState
import com.ixrevan.sns.internal.core.common.SuccessFinish
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * The status step: where the applicant's review stands (pending, completed), from the SDK's
 * strings; its button ends the SDK.
 */
internal class StatusFragment : BaseFragment<ViewBinding, StatusFragment.State, StatusFragment.StatusViewModel>() {

    internal data class State(val title: CharSequence, val subtitle: CharSequence, val action: CharSequence) : ViewState

    internal class StatusViewModel(commonDataSource: CommonDataSource, dynamicRepository: DynamicDataSource) :
        BaseViewModel<State>(commonDataSource, dynamicRepository, ViewModelConfig(3)) {

        override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> {
            val strings = holder.strings!!
            val status = holder.applicant?.review?.reviewStatus?.name?.lowercase() ?: "pending"
            return flowOf(
                State(
                    strings.getString("sns_status_${status}_title").orEmpty(),
                    strings.getString("sns_status_${status}_subtitle").orEmpty(),
                    strings.getString("sns_status_action_close") ?: "Close",
                )
            )
        }

        fun close() = finish(SuccessFinish(SNSCompletionResult.SuccessTermination))
    }

    override val idDocSetType: String get() = "Status"

    override val viewModel: StatusViewModel by viewModels {
        viewModelFactory { initializer { StatusViewModel(serviceLocator.commonDataSource.value, serviceLocator.dynamicRepository.value) } }
    }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.sns_fragment_status, container, false)
        view.findViewById<TextView>(R.id.sns_primary_button).setOnClickListener { viewModel.close() }
        return ViewBinding { view }
    }

    override fun handleSuccessState(viewState: State, viewStateDelta: Bundle?) {
        val view = getViewBinding()?.root ?: return
        view.findViewById<TextView>(R.id.sns_title).text = viewState.title
        view.findViewById<TextView>(R.id.sns_subtitle).text = viewState.subtitle
        view.findViewById<TextView>(R.id.sns_primary_button).text = viewState.action
    }
}

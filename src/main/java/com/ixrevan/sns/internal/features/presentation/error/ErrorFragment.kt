package com.ixrevan.sns.internal.features.presentation.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.FinishReasons
import com.ixrevan.sns.internal.core.presentation.screen.base.ErrorClosure
import com.ixrevan.sns.internal.features.data.model.common.ApiErrorModel

/**
 * The error screen (SNSErrorFragment): what went wrong, from the SDK's strings, and one button:
 * retry where the applicant may try again, close otherwise. How it closed goes to the router.
 */
internal class ErrorFragment : BaseFragment<ViewBinding, ErrorViewState, ErrorViewModel>() {

    override val screen: Screen? get() = viewModel.screen

    override val idDocSetType: String get() = viewModel.idDocSetType

    override val viewModel: ErrorViewModel by viewModels { ErrorViewModelFactory(this, serviceLocator, appListener, arguments) }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.sns_fragment_error, container, false)
        return ViewBinding { view }
    }

    override fun handleSuccessState(viewState: ErrorViewState, viewStateDelta: Bundle?) {
        val view = getViewBinding()?.root ?: return
        view.findViewById<TextView>(R.id.sns_title).text = viewState.title
        view.findViewById<TextView>(R.id.sns_subtitle).text = viewState.subtitle
        view.findViewById<TextView>(R.id.sns_primary_button).apply {
            text = viewState.action
            setOnClickListener {
                viewModel.outcome = if (viewState.canRetry) ErrorClosure.Outcome.ACTION else ErrorClosure.Outcome.CANCELLED
                finish(FinishReasons.Closed)
            }
        }
    }

    companion object {
        fun newInstance(error: ApiErrorModel, idDocSetType: String, requestKey: String?) = ErrorFragment().apply {
            arguments = bundleOf("arg_error" to error, "arg_iddocsettype" to idDocSetType, "arg_request_key" to requestKey)
        }
    }
}

package com.ixrevan.sns.internal.features.presentation.error

import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo2
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo3
import kotlinx.coroutines.flow.FlowCollector

/**
 * The error screen's state from the SDK's strings: sns_oops_{fatal,network,action}_{title,subtitle};
 * a fatal error closes, the others retry.
 */
internal class ErrorViewStateFlow(
    private val holder: BaseHolder,
    private val viewModel: ErrorViewModel,
) : suspend (FlowCollector<ErrorViewState>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<ErrorViewState>) {
        val strings = holder.strings
        val kind = when (viewModel.error) {
            is ErrorInfo2 -> "network"
            is ErrorInfo3 -> "action"
            is ErrorInfo -> "fatal"
        }
        val canRetry = kind != "fatal"
        collector.emit(
            ErrorViewState(
                strings?.getString("sns_oops_${kind}_title") ?: "",
                strings?.getString("sns_oops_${kind}_subtitle") ?: viewModel.error.exception?.message.orEmpty(),
                strings?.getString(if (canRetry) "sns_oops_action_retry" else "sns_oops_action_close") ?: if (canRetry) "Retry" else "Close",
                canRetry,
            )
        )
    }
}

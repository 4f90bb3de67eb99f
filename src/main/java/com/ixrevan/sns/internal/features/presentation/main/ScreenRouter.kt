package com.ixrevan.sns.internal.features.presentation.main

import androidx.core.os.bundleOf
import com.ixrevan.sns.core.data.model.SNSCompletionResult
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.internal.core.presentation.screen.base.ErrorClosure
import com.ixrevan.sns.internal.core.presentation.screen.base.ErrorClosureHandler
import com.ixrevan.sns.internal.features.data.model.common.ApiErrorModel
import com.ixrevan.sns.internal.features.presentation.error.ErrorFragment

/** Opens the error screen and acts on how it closed. */
internal class ScreenRouter(private val activity: SNSAppActivity) : ErrorClosureHandler {

    fun showError(error: ApiErrorModel, idDocSetType: String, requestKey: String? = null) {
        activity.showFragment(ErrorFragment.newInstance(error, idDocSetType, requestKey), TAG_ERROR)
    }

    /**
     * A screen that opened the error for a result gets it; otherwise the action (retry) starts the
     * session's live data again (if its socket is down) and fetches the navigation again, and a
     * close ends the SDK with the error.
     */
    override fun onErrorClosed(closure: ErrorClosure) {
        activity.supportFragmentManager.popBackStack()
        val requestKey = closure.requestKey
        when {
            requestKey != null -> activity.supportFragmentManager.setFragmentResult(
                requestKey,
                bundleOf(FragmentResults.KEY_RESULT_CODE to if (closure.outcome == ErrorClosure.Outcome.ACTION) FragmentResults.COMPLETED else FragmentResults.CANCELLED)
            )
            closure.outcome == ErrorClosure.Outcome.ACTION -> activity.viewModel.run { dependencies.start(); start() }
            else -> activity.viewModel.complete(SNSCompletionResult.AbnormalTermination(closure.error.exception))
        }
    }

    private companion object {
        const val TAG_ERROR = "SNSErrorFragment"
    }
}

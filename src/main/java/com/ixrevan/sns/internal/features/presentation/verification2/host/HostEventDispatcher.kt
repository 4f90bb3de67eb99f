package com.ixrevan.sns.internal.features.presentation.verification2.host

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Maps request and navigation outcomes onto HostEvent values, which are fired through the owning
 * view model.
 */
internal class HostEventDispatcher(private val viewModel: VerificationHostViewModel) {

    fun handleRequestState(requestState: RequestState) {
        when(requestState) {
            RequestState.Loading -> {
                viewModel.showProgress(true)
            }
            RequestState.Loaded -> {
                viewModel.showProgress(false)
            }
        }
    }

    /** The code for [identifier] was verified: the caller hears that the verification succeeded. */
    fun markVerified(identifier: String) {
        viewModel.fireEvent(HostEvent.Succeeded)
    }

    fun handleNavigationEvent(navigationEvent: NavigationEvent) {
        when(navigationEvent) {
            NavigationEvent.Finished -> {
                viewModel.fireEvent(HostEvent.Completed)
            }
            NavigationEvent.Rejected -> {
                viewModel.fireEvent(HostEvent.Rejected)
            }
            NavigationEvent.AwaitSuccess -> {
                // The host finishes from a coroutine in viewModelScope once the applicant is known:
                // as a success only when the review is completed.
                viewModel.viewModelScope.launch {
                    AwaitSuccessFinish(viewModel)()
                }
            }
        }
    }
}

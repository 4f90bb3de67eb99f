/*
 * Exposes the read view model's view state as an MrtdLayoutState flow. Each value passes through
 * ViewStateFlow, which hands it to a ReadStateFilter collector, then through ViewStateFlowWrapper,
 * which applies a LayoutStateMapper. The result is shared in the view model's scope.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd;

import androidx.lifecycle.ViewModelKt;

import com.ixrevan.sns.internal.core.presentation.common.StateHolder;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

public final class MrtdStateHolder implements StateHolder<MrtdLayoutState> {
    public final StateFlow<MrtdLayoutState> state;
    public final MrtdReadViewModel viewModel;

    public MrtdStateHolder(MrtdReadViewModel mrtdReadViewModel) {
        this.viewModel = mrtdReadViewModel;
        StateFlow viewState = mrtdReadViewModel.getViewState();
        // Sharing starts with the first collector and lasts as long as the view model scope; the
        // state is null until the first mapped value arrives.
        this.state = FlowKt.stateIn(new ViewStateFlowWrapper(new ViewStateFlow(viewState)), ViewModelKt.getViewModelScope(mrtdReadViewModel), SharingStarted.Companion.getLazily(), null);
    }

    @Override
    public final StateFlow<MrtdLayoutState> getState() {
        return this.state;
    }
}

/*
 * Exposes the selfie camera controller's state as a StateFlow. The controller's flow is wrapped in
 * CollectorMappingFlow and shared with stateIn in the view model's scope. Sharing starts lazily on
 * the first subscriber, and the flow holds null until a value arrives.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie;

import androidx.lifecycle.ViewModelKt;

import com.ixrevan.sns.internal.features.presentation.camera.CameraViewState;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

public final class SelfieCaptureStateHolder implements CameraViewState {

    public final StateFlow state;

    public SelfieCaptureStateHolder(SelfieCameraViewModel selfieCameraViewModel) {
        this.state = FlowKt.stateIn(
                new CollectorMappingFlow(selfieCameraViewModel.controller.state),
                ViewModelKt.getViewModelScope(selfieCameraViewModel), SharingStarted.Companion.getLazily(), null);
    }

    @Override
    public final StateFlow getState() {
        return this.state;
    }
}

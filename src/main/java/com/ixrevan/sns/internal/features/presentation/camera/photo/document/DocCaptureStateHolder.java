/*
 * Exposes the capture store's UI state to the camera view as a StateFlow, passing it through
 * UnitFlow and sharing it in the view model's scope.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document;

import androidx.lifecycle.ViewModelKt;

import com.ixrevan.sns.internal.features.presentation.camera.CameraViewState;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

public final class DocCaptureStateHolder implements CameraViewState {
    public final StateFlow state;

    public DocCaptureStateHolder(CameraViewModel cameraViewModel) {
        // Lazily starts collecting at the first subscriber and keeps sharing until the view model
        // scope ends; the value is null until the upstream first emits.
        this.state = FlowKt.stateIn(new UnitFlow(cameraViewModel.captureStore.uiState), ViewModelKt.getViewModelScope(cameraViewModel), SharingStarted.Companion.getLazily(), null);
    }

    @Override
    public final StateFlow getState() {
        return this.state;
    }
}

/*
 * Wraps a MutableStateFlow so each collection routes values through a ResetCameraStateLambda
 * holding the downstream collector and the DocumentSelectionViewModel. That view model reference
 * is shared by every collection of this flow.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ViewModelMutableStateFlow implements Flow {
    public final Flow upstream;
    public final DocumentSelectionViewModel viewModel;

    public ViewModelMutableStateFlow(MutableStateFlow mutableStateFlow, DocumentSelectionViewModel documentSelectionViewModel) {
        this.upstream = mutableStateFlow;
        this.viewModel = documentSelectionViewModel;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // The MutableStateFlow is held only as a Flow, so nothing here writes to it. Like any
        // StateFlow collection, this one does not finish by itself and ends through cancellation.
        Object collect = this.upstream.collect(new ResetCameraStateLambda(flowCollector, this.viewModel), continuation);
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}

/*
 * Collects a StateFlow through a ViewModelIntentCollector that receives both the downstream
 * collector and the DocumentSelectionViewModel given at construction. The collector therefore has
 * the view model available while it handles each value.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class ViewModelIntentFlow implements Flow {
    public final Flow upstream;
    public final DocumentSelectionViewModel viewModel;

    public ViewModelIntentFlow(StateFlow stateFlow, DocumentSelectionViewModel documentSelectionViewModel) {
        this.upstream = stateFlow;
        this.viewModel = documentSelectionViewModel;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // This collect ends only when the upstream's ends, and collecting a StateFlow never
        // completes normally, so it runs until the calling coroutine is cancelled.
        Object collect = this.upstream.collect(new ViewModelIntentCollector(flowCollector, this.viewModel), continuation);
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}

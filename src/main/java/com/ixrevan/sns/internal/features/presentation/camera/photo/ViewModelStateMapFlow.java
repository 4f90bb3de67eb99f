/*
 * Routes each value of a StateFlow through a ViewModelStateMapCollector built from the downstream
 * collector and the DocumentSelectionViewModel given at construction.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class ViewModelStateMapFlow implements Flow {
    public final Flow upstream;
    public final DocumentSelectionViewModel viewModel;

    public ViewModelStateMapFlow(StateFlow stateFlow, DocumentSelectionViewModel documentSelectionViewModel) {
        this.upstream = stateFlow;
        this.viewModel = documentSelectionViewModel;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.upstream.collect(new ViewModelStateMapCollector(flowCollector, this.viewModel), continuation);
        // Upstream's suspension marker is passed back as is so the caller suspends, and a direct
        // return is turned into Unit, as Flow.collect expects.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}

/*
 * Flow over the view model's mutable state flow. Each value passes through a
 * ReasonMappingCollector, built with the view model, before reaching the downstream collector.
 */
package com.ixrevan.sns.internal.features.presentation.restrictions;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class StateFlowWrapper implements Flow {

    public final RestrictionsViewModel viewModel;

    public final Flow stateFlow;

    public StateFlowWrapper(MutableStateFlow mutableStateFlow, RestrictionsViewModel restrictionsViewModel) {
        this.stateFlow = mutableStateFlow;
        this.viewModel = restrictionsViewModel;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.stateFlow.collect(new ReasonMappingCollector(flowCollector, this.viewModel), continuation);
        // Collecting a StateFlow never completes normally, so this returns only on suspension or
        // cancellation.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}

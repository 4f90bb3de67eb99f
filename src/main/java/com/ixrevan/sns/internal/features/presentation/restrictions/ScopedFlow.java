/*
 * Flow wrapper that routes each collection of the upstream flow through a StateMappingCollector.
 * The collector is built with the owner and view model and forwards to the downstream collector.
 */
package com.ixrevan.sns.internal.features.presentation.restrictions;

import com.ixrevan.sns.core.presentation.base.BaseHolder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ScopedFlow implements Flow {

    public final Flow upstream;
    public final BaseHolder owner;
    public final RestrictionsViewModel viewModel;

    public ScopedFlow(Flow flow, BaseHolder baseHolder, RestrictionsViewModel restrictionsViewModel) {
        this.upstream = flow;
        this.owner = baseHolder;
        this.viewModel = restrictionsViewModel;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.upstream.collect(new StateMappingCollector(flowCollector, this.owner, this.viewModel), continuation);
        // Following the Kotlin suspend convention, the suspension marker is passed on unchanged;
        // any other result becomes Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}

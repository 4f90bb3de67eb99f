/*
 * Flow adapter that, on each collect, subscribes to the upstream flow through a
 * TransformingCollector. That collector carries the source, the two-argument transform and the
 * read view model, so every upstream value passes through it before reaching the downstream
 * collector. Nothing runs until collect is called, and each collection opens a new upstream
 * subscription.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class TransformingFlow implements Flow {
    public final Flow upstream;
    public final TransformSource source;
    public final Function2 transform;
    public final MrtdReadViewModel viewModel;

    public TransformingFlow(Flow flow, TransformSource transformSource, Function2 function2, MrtdReadViewModel mrtdReadViewModel) {
        this.upstream = flow;
        this.source = transformSource;
        this.transform = function2;
        this.viewModel = mrtdReadViewModel;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object objCollect = this.upstream.collect(new TransformingCollector(flowCollector, this.source, this.transform, this.viewModel), continuation);
        // The suspended marker is returned as is so the caller stays suspended; otherwise upstream
        // collection has completed and Unit is returned.
        return objCollect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objCollect : Unit.INSTANCE;
    }
}

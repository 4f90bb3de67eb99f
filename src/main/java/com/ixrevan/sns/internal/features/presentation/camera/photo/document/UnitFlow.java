/*
 * Flow wrapper used by DocCaptureStateHolder around the capture UI state. When collected, it
 * collects the upstream flow and feeds each value to the downstream collector through a wrapping
 * collector.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Passes the upstream flow's values to the collector through a TitleMappingCollector.
 */
public final class UnitFlow implements Flow {
    public final Flow upstream;

    public UnitFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = this.upstream.collect(new TitleMappingCollector(flowCollector), continuation);
        // A suspension marker from upstream is passed back so the caller resumes later; otherwise
        // completion returns Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}

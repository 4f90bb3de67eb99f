/*
 * Wraps an upstream flow so collection goes through a CountryMappingCollector. That collector is
 * built from the downstream collector and two text values fixed at construction, passed in the
 * order first, then second.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class TextPairFlow implements Flow {
    public final CharSequence first;
    public final CharSequence second;
    public final Flow upstream;

    public TextPairFlow(Flow flow, String first, String second) {
        this.upstream = flow;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // The collector is created on each collect call; only the two stored texts and the
        // upstream are reused across collections.
        Object collect = this.upstream.collect(new CountryMappingCollector(flowCollector, this.first, this.second), continuation);
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}

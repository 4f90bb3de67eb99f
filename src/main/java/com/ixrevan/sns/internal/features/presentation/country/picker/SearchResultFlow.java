/*
 * Untyped flow wrapper that CountriesFlow builds on: each collection subscribes to the source flow
 * through a NonEmptySelectionCollector wrapped around the downstream collector. The method returns
 * the suspension marker while the source is suspended, otherwise Unit.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class SearchResultFlow implements Flow {
    public final Flow source;

    public SearchResultFlow(Flow flow) {
        this.source = flow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.source.collect(new NonEmptySelectionCollector(flowCollector), continuation);
        if (collect == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return collect;
        }
        return Unit.INSTANCE;
    }
}

/*
 * Typed CountryItem flow built over a SearchResultFlow: each collection subscribes to that source
 * through a FirstSelectionCollector wrapped around the downstream collector, so what the
 * downstream receives is decided by that collector. The method returns the suspension marker while
 * the source is suspended, otherwise Unit.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker;

import com.ixrevan.sns.internal.features.presentation.country.CountryItem;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CountriesFlow implements Flow<CountryItem> {
    public final SearchResultFlow source;

    public CountriesFlow(SearchResultFlow searchResultFlow) {
        this.source = searchResultFlow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.source.collect(new FirstSelectionCollector(flowCollector), continuation);
        if (collect == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return collect;
        }
        return Unit.INSTANCE;
    }
}

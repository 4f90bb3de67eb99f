/*
 * Wraps an upstream flow so that each collection routes values through a GeoTimeCollector. That
 * collector gets the downstream collector, the geo view model, the localized strings, the query
 * text and the language. The model, strings, query and language are fixed at construction, so each
 * collection sees the same inputs.
 */
package com.ixrevan.sns.internal.features.presentation.geo;

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class GeoSearchFlow implements Flow {
    public final Flow upstream;
    public final GeoViewModel store;
    public final LocalizedStrings repository;
    public final String query;
    public final String language;

    public GeoSearchFlow(Flow flow, GeoViewModel geoViewModel, LocalizedStrings localizedStrings, String str, String str2) {
        this.upstream = flow;
        this.store = geoViewModel;
        this.repository = localizedStrings;
        this.query = str;
        this.language = str2;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Suspension propagates unchanged; a completed upstream collect is reported as Unit.
        Object collect = this.upstream.collect(new GeoTimeCollector(flowCollector, this.store, this.repository, this.query, this.language), continuation);
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}

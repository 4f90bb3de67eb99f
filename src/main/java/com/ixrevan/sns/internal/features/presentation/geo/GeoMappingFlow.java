/*
 * Wraps an upstream flow so that each collection routes values through a MappingCollector
 * configured with a locale, a country and a list of codes, then on to the downstream collector.
 * The three settings are fixed at construction and shared by every collection.
 */
package com.ixrevan.sns.internal.features.presentation.geo;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class GeoMappingFlow implements Flow {
    public final Flow upstream;
    public final String locale;
    public final String country;
    public final List codes;

    public GeoMappingFlow(Flow upstream, String locale, String country, List codes) {
        this.upstream = upstream;
        this.locale = locale;
        this.country = country;
        this.codes = codes;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Suspension propagates unchanged; a completed upstream collect is reported as Unit.
        Object collect = this.upstream.collect(new MappingCollector(flowCollector, this.locale, this.country, this.codes), continuation);
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}

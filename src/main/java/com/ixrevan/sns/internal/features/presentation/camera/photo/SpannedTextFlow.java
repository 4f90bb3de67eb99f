/*
 * Collects an upstream flow through a FooterStateCollector. That collector is given the downstream
 * collector plus the spanned text and the plain text fixed at construction, so every collection
 * sees the same two text values.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo;

import android.text.Spanned;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class SpannedTextFlow implements Flow {
    public final Spanned spanned;
    public final CharSequence text;
    public final Flow upstream;

    public SpannedTextFlow(Flow flow, Spanned spanned, String text) {
        this.upstream = flow;
        this.spanned = spanned;
        this.text = text;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // A new collector is created per collect call, so separate collections share no collector
        // instance, only the stored texts and the upstream.
        Object collect = this.upstream.collect(new FooterStateCollector(flowCollector, this.spanned, this.text), continuation);
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}

/*
 * Flow of strings for the country picker dialog: each collection subscribes to a CountryFlow
 * through a SelectionLabelCollector that holds both the downstream collector and the dialog. The
 * strings emitted are therefore produced by that collector, which has access to the dialog. The
 * method returns the suspension marker while the source is suspended, otherwise Unit.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CountryPickerFlow implements Flow<String> {
    public final CountryFlow source;
    public final CountryPickerDialog dialog;

    public CountryPickerFlow(CountryFlow countryFlow, CountryPickerDialog countryPickerDialog) {
        this.source = countryFlow;
        this.dialog = countryPickerDialog;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.source.collect(new SelectionLabelCollector(flowCollector, this.dialog), continuation);
        if (collect == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return collect;
        }
        return Unit.INSTANCE;
    }
}

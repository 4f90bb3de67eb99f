/*
 * Holds one shared mutable state flow, seeded with an initial data object, that collectors observe
 * and writers replace.
 */
package com.ixrevan.sns.internal.features.data.repository.sumsubid;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class SumsubIdState {

    public final MutableStateFlow<SumsubIdStateData> state = StateFlowKt.MutableStateFlow(new SumsubIdStateData(null, 15));
}

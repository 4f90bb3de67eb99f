/*
 * Adapts a StateFlow into a Flow whose collection wraps the downstream collector in a
 * BadPhotoCheckLambda, with a new one for each collect.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class StateFlowWrapper implements Flow {
    public final Flow upstream;

    public StateFlowWrapper(StateFlow stateFlow) {
        this.upstream = stateFlow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.upstream.collect(new BadPhotoCheckLambda(flowCollector), continuation);
        // Returns the suspension marker unchanged when upstream suspends; any other result
        // completes this collect with Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}

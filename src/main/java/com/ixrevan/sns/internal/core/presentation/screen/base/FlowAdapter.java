/*
 * Presents HostFlow as a Flow of Parcelable lists. Collecting it collects hostFlow through a
 * ScreenStackCollector that wraps the downstream collector, so each hostFlow emission reaches the
 * caller through that wrapper.
 */
package com.ixrevan.sns.internal.core.presentation.screen.base;

import android.os.Parcelable;

import com.ixrevan.sns.internal.features.presentation.verification2.host.HostFlow;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowAdapter implements Flow<List<Parcelable>> {

    public final HostFlow hostFlow;

    public FlowAdapter(HostFlow hostFlow) {
        this.hostFlow = hostFlow;
    }

    @Override
    public Object collect(FlowCollector<? super List<Parcelable>> flowCollector, Continuation<? super Unit> continuation) {
        Object coroutine_suspended;
        // The caller's continuation is handed straight through, so hostFlow's collection suspends
        // and resumes on behalf of this call.
        Object result = this.hostFlow.collect(new ScreenStackCollector((FlowCollector) flowCollector), continuation);
        coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // When hostFlow suspends, the COROUTINE_SUSPENDED marker must be returned unchanged so the
        // caller waits for resumption. Any other result means collection has completed, and Unit
        // is returned.
        if (result == coroutine_suspended) {
            return result;
        }
        return Unit.INSTANCE;
    }
}

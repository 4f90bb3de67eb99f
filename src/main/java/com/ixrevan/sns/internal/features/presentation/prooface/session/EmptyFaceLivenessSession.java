/*
 * A FaceLivenessSession that does nothing. No frame is reported as holding a face, the state flow
 * emits nothing and completes at once, and submitting a result returns without suspending.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session;

import android.graphics.RectF;

import androidx.camera.core.ImageProxy;

import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class EmptyFaceLivenessSession implements FaceLivenessSession {
    public final Flow emptyState;

    public EmptyFaceLivenessSession() {
        // The empty flow completes as soon as it is collected, so anything collecting state ends
        // right away with no values.
        Flow emptyFlow = FlowKt.emptyFlow();
        this.emptyState = emptyFlow;
    }

    @Override
    public boolean checkFaceInFrame(ImageProxy imageProxy, RectF rectF, float threshold) {
        return false;
    }

    @Override
    public Flow getState() {
        return this.emptyState;
    }

    @Override
    public Object submitResult(Liveness3dFaceRepository.LivenessRepositoryResult livenessRepositoryResult, Continuation<? super Unit> cam) {
        // Returning Unit directly, not COROUTINE_SUSPENDED, lets the caller continue without
        // suspending.
        return Unit.INSTANCE;
    }
}

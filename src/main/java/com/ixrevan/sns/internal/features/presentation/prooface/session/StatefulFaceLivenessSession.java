/*
 * A FaceLivenessSession whose state is a StateFlow held at IdleState. Frame checks report no face,
 * and result submission finishes without suspending.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session;

import android.graphics.RectF;

import androidx.camera.core.ImageProxy;

import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class StatefulFaceLivenessSession implements FaceLivenessSession {
    /**
     * Starts at IdleState and is never changed here; collectors get that value, then wait,
     * since a StateFlow never completes.
     */
    public final MutableStateFlow state = StateFlowKt.MutableStateFlow(IdleState.INSTANCE);

    /**
     * Ignores the image, rect and threshold and returns false for every frame.
     */
    @Override // com.ixrevan.sns.internal.features.presentation.prooface.session.FaceLivenessSession
    public boolean checkFaceInFrame(ImageProxy imageProxy, RectF rectF, float threshold) {
        return false;
    }

    @Override // com.ixrevan.sns.internal.features.presentation.prooface.session.FaceLivenessSession
    public Flow getState() {
        // Hands out the MutableStateFlow itself, typed only as Flow.
        return this.state;
    }

    @Override // com.ixrevan.sns.internal.features.presentation.prooface.session.FaceLivenessSession
    public Object submitResult(Liveness3dFaceRepository.LivenessRepositoryResult livenessRepositoryResult, Continuation<? super Unit> cam) {
        return Unit.INSTANCE;
    }
}

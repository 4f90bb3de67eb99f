package com.ixrevan.sns.internal.features.presentation.prooface.session;

import android.graphics.RectF;

import androidx.camera.core.ImageProxy;

import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository$LivenessRepositoryResult;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class StatefulFaceLivenessSession implements FaceLivenessSession {
    /**
     * Starts at CaptureState.file and is never changed here; collectors get that value, then wait,
     * since a StateFlow never completes.
     */
    public final MutableStateFlow state = StateFlowKt.MutableStateFlow(CaptureState.file);

    @Override // com.ixrevan.sns.internal.features.presentation.prooface.session.FaceLivenessSession
    public boolean checkFaceInFrame(ImageProxy imageProxy, RectF rectF, float threshold) {
        // Always false, whatever the image, rectangle and threshold.
        return false;
    }

    @Override // com.ixrevan.sns.internal.features.presentation.prooface.session.FaceLivenessSession
    public Flow getState() {
        return this.state;
    }

    @Override // com.ixrevan.sns.internal.features.presentation.prooface.session.FaceLivenessSession
    public Object submitResult(Liveness3dFaceRepository$LivenessRepositoryResult livenessRepositoryResult, CheckBadPhotoContinuation cam) {
        // Returns Unit at once; the result is ignored and the state is left unchanged.
        return Unit.INSTANCE;
    }
}

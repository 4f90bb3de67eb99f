package com.ixrevan.sns.internal.features.presentation.prooface.session;

import android.graphics.RectF;

import androidx.camera.core.ImageProxy;

import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository$LivenessRepositoryResult;

import kotlinx.coroutines.flow.Flow;

public interface FaceLivenessSession {
    boolean checkFaceInFrame(ImageProxy imageProxy, RectF rectF, float threshold);

    Flow getState();

    /**
     * Takes a continuation and returns Object, so it may return the coroutine suspension marker
     * instead of a result.
     */
    Object submitResult(Liveness3dFaceRepository$LivenessRepositoryResult livenessRepositoryResult, CheckBadPhotoContinuation checkBadPhotoContinuation);
}

/*
 * Gives access to a third-party device-token SDK: fetchAldabexToken reads a token from the SDK
 * singleton, and awaitInitialized lets a coroutine wait on the shared static initJob, so callers
 * can await init before asking for a token.
 */
package com.calneren.pay.risk.sdk.control;

import com.aldabex.mobile.fortersdk.AldabexSDK;
import com.aldabex.mobile.fortersdk.api.AldabexSDKError;
import com.aldabex.mobile.fortersdk.interfaces.IAldabexSDK;

import com.calneren.pay.risk.sdk.utils.DebugLog;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.Job;

public abstract class AldabexControl {
    public static Job initJob;
    public static IAldabexSDK aldabexSdk;

    public static String fetchAldabexToken() {
        try {
            return AldabexSDK.getInstance().getAldabexToken();
        } catch (AldabexSDKError error) {
            error.printStackTrace();
        }

        // Reached only when the SDK throws, so callers must handle a null token.
        return null;
    }

    // Waits for the SDK init job; returns COROUTINE_SUSPENDED while the join is still pending.
    public static Object awaitInitialized(Continuation<? super Unit> continuation) {
        Job currentJob = initJob;
        // A null initJob skips the join below and returns Unit at once, without waiting.
        if (currentJob != null && currentJob.isCompleted()) {
            DebugLog.debugLog("OSLPayRiskControl", "Aldabex-check: AldabexSDK already initialized");
        } else {
            DebugLog.debugLog("OSLPayRiskControl", "Aldabex-check: AldabexSDK initializing, wait for complete");
            Job localJob = initJob;
            if (localJob != null) {
                Object receipt = localJob.join(continuation);
                // Returning the marker lets the coroutine runtime resume the caller once join
                // finishes; any other value means the job had already completed.
                if (receipt == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return receipt;
                }
            }
        }

        return Unit.INSTANCE;
    }
}

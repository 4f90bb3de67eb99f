/*
 * Builds, once at class load, an array indexed by ApplicantStatus ordinal that gives the case
 * number a switch uses. Reviewing maps to 1, Submitting to 2 and Reviewed to 3; every other status
 * stays 0.
 */
package com.ixrevan.sns.internal.core.presentation.helper;

import com.ixrevan.sns.internal.features.data.model.common.ApplicantStatus;

// Ordinal lookup table for switches over ApplicantStatus.
public abstract class ApplicantStatusSwitchMap {
    public static final int[] $SwitchMap$com$sumsub$sns$internal$features$data$model$common$ApplicantStatus;

    static {
        int[] iArr = new int[ApplicantStatus.values().length];
        // Each store is guarded so that a constant absent from the enum at run time leaves its
        // slot at 0 instead of failing class initialisation.
        try {
            iArr[ApplicantStatus.Reviewing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[ApplicantStatus.Submitting.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[ApplicantStatus.Reviewed.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$sumsub$sns$internal$features$data$model$common$ApplicantStatus = iArr;
    }
}

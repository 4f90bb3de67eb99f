/*
 * Maps IdentitySide ordinals to switch case numbers once at class load: Front maps to 1, Back to
 * 2, and any other side stays 0.
 */
package com.ixrevan.sns.internal.core.presentation.helper.camera;

import com.ixrevan.sns.internal.features.data.model.common.IdentitySide;

// Ordinal lookup table for switches over IdentitySide.
public abstract class IdentitySideSwitchMap {
    public static final int[] $SwitchMap$com$sumsub$sns$internal$features$data$model$common$IdentitySide;

    static {
        int[] iArr = new int[IdentitySide.values().length];
        try {
            // A NoSuchFieldError is swallowed, so an absent constant keeps 0, which matches no
            // case number.
            iArr[IdentitySide.Front.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[IdentitySide.Back.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$sumsub$sns$internal$features$data$model$common$IdentitySide = iArr;
    }
}

/*
 * Maps ValidationIdentifierType constants by ordinal to case numbers: EMAIL to 1, PHONE to 2, and
 * any other constant left at 0.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.status;

import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType;

public abstract class ValidationIdentifierTypeMapping {
    public static final int[] $SwitchMap$com$sumsub$sns$internal$features$data$model$common$ValidationIdentifierType;

    static {
        // Sized from the enum's constants so that every ordinal is a valid index.
        int[] mapping = new int[ValidationIdentifierType.values().length];
        // A constant missing from the enum at runtime raises NoSuchFieldError, which is caught so
        // the remaining entries are still filled.
        try {
            mapping[ValidationIdentifierType.EMAIL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ValidationIdentifierType.PHONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sumsub$sns$internal$features$data$model$common$ValidationIdentifierType = mapping;
    }
}

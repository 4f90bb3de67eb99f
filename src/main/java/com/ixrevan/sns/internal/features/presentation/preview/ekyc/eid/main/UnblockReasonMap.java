/*
 * Maps UnblockerTerminationReason ordinals to the case numbers that
 * PinUnblockCallback.onProcessTerminated switches on: 1 deactivated, 2 extended length
 * unsupported, 3 general error, 4 NFC not active. Any other reason keeps 0 and reaches the
 * throwing default, and each entry's own try means a constant missing at run time leaves only its
 * slot at 0.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main;

import de.authada.library.api.unblock.UnblockerTerminationReason;

public abstract class UnblockReasonMap {
    public static final int[] $SwitchMap$de$authada$library$api$unblock$UnblockerTerminationReason;

    static {
        int[] ordinals = new int[UnblockerTerminationReason.values().length];
        try {
            ordinals[UnblockerTerminationReason.CARD_DEACTIVATED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[UnblockerTerminationReason.EXTENDED_LENGTH_UNSUPPORTED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[UnblockerTerminationReason.GENERAL_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[UnblockerTerminationReason.NFC_NOT_ACTIVE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$de$authada$library$api$unblock$UnblockerTerminationReason = ordinals;
    }
}

/*
 * Maps each pin-changer TerminationReason ordinal to the case number that
 * PinChangeCallback.onProcessTerminated switches on: 1 blocked, 2 deactivated, 3 NFC not active, 4
 * extended length unsupported. Unlisted reasons stay 0 and reach that switch's throwing default,
 * and a constant missing at run time is skipped through the caught NoSuchFieldError.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main;

import de.authada.library.api.pinChanger.TerminationReason;

public abstract class PinChangeReasonMap {
    public static final int[] $SwitchMap$de$authada$library$api$pinChanger$TerminationReason;

    static {
        int[] ordinals = new int[TerminationReason.values().length];
        try {
            ordinals[TerminationReason.CARD_BLOCKED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[TerminationReason.CARD_DEACTIVATED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[TerminationReason.NFC_NOT_ACTIVE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[TerminationReason.EXTENDED_LENGTH_UNSUPPORTED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$de$authada$library$api$pinChanger$TerminationReason = ordinals;
    }
}

/*
 * Builds the ordinal-to-case table for the authentication PinTerminationReason enum, numbering ten
 * reasons in the listed order from 1 (CARD_BLOCKED) to 10 (EXTENDED_LENGTH_UNSUPPORTED). The array
 * length follows the enum's value count at run time, so every ordinal is a valid index, and any
 * reason not listed reads as 0.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main;

import de.authada.library.api.authentication.PinTerminationReason;

public abstract class PinTerminationReasonMap {
    public static final int[] $SwitchMap$de$authada$library$api$authentication$PinTerminationReason;

    static {
        int[] ordinals = new int[PinTerminationReason.values().length];
        // Every entry is wrapped separately, so a NoSuchFieldError from one constant absent in the
        // loaded library leaves only that slot at 0. For example, if CARD_LOST were absent, case
        // numbers 1, 2 and 4 through 10 would still be assigned.
        try {
            ordinals[PinTerminationReason.CARD_BLOCKED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[PinTerminationReason.CARD_DEACTIVATED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[PinTerminationReason.CARD_LOST.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[PinTerminationReason.GENERAL_HTTP_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[PinTerminationReason.EID_SESSION_EXPIRED.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[PinTerminationReason.EID_AUTHENTICATE_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[PinTerminationReason.EID_INVALID.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[PinTerminationReason.CERTIFICATE_PINNING_FAILED.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[PinTerminationReason.DOCUMENT_NOT_ALLOWED.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[PinTerminationReason.EXTENDED_LENGTH_UNSUPPORTED.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$de$authada$library$api$authentication$PinTerminationReason = ordinals;
    }
}

/*
 * Builds the ordinal-to-case table for the authentication StartTerminationReason enum, numbering
 * eight reasons 1 to 8 in the listed order, from GENERAL_HTTP_ERROR to
 * INCOMPATIBLE_CLIENT_VERSION. The array is sized to the enum's value count at run time, so any
 * ordinal is a valid index, and reasons left unlisted read 0.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main;

import de.authada.library.api.authentication.StartTerminationReason;

public abstract class StartTerminationReasonMap {
    public static final int[] $SwitchMap$de$authada$library$api$authentication$StartTerminationReason;

    static {
        int[] ordinals = new int[StartTerminationReason.values().length];
        // Each entry has its own try, so a constant missing from the loaded library throws
        // NoSuchFieldError only there; that slot stays 0 and the rest of the table is still built.
        try {
            ordinals[StartTerminationReason.GENERAL_HTTP_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[StartTerminationReason.INVALID_MOBILE_TOKEN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[StartTerminationReason.NEW_MOBILE_TOKEN_NEEDED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[StartTerminationReason.CERTIFICATE_PINNING_FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[StartTerminationReason.INVALID_PROCESS_REQUIREMENTS.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[StartTerminationReason.EID_AUTHENTICATE_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[StartTerminationReason.NFC_NOT_ACTIVE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[StartTerminationReason.INCOMPATIBLE_CLIENT_VERSION.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$de$authada$library$api$authentication$StartTerminationReason = ordinals;
    }
}

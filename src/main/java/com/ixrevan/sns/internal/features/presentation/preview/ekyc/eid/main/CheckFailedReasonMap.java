/*
 * Builds two lookup tables that turn library enum ordinals into small case numbers for switch
 * statements, one for CheckFailedReason and one for SecretWrong. Each array is sized to its enum's
 * value count at run time, and any constant not listed keeps the value 0, which a switch over the
 * table reaches as its default branch.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main;

import de.authada.library.api.CheckFailedReason;
import de.authada.library.api.SecretWrong;

public abstract class CheckFailedReasonMap {
    public static final int[] $SwitchMap$de$authada$library$api$CheckFailedReason;
    public static final int[] $SwitchMap$de$authada$library$api$SecretWrong;

    static {
        int[] ordinals = new int[CheckFailedReason.values().length];
        // Each assignment has its own try, so a constant absent from the loaded library throws
        // NoSuchFieldError only for that entry; its slot stays 0 and the other entries are still
        // filled.
        try {
            ordinals[CheckFailedReason.ONE_PIN_TRY_LEFT_CAN_PIN_REQUIRED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[CheckFailedReason.NO_EID_CARD.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$de$authada$library$api$CheckFailedReason = ordinals;
        int[] secretWrongOrdinals = new int[SecretWrong.values().length];
        try {
            secretWrongOrdinals[SecretWrong.PIN_WRONG_TWO_PIN_TRIES_LEFT_PIN_REQUIRED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            secretWrongOrdinals[SecretWrong.PIN_WRONG_ONE_PIN_TRY_LEFT_CAN_PIN_REQUIRED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            secretWrongOrdinals[SecretWrong.CAN_WRONG_CAN_PIN_REQUIRED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$de$authada$library$api$SecretWrong = secretWrongOrdinals;
    }
}

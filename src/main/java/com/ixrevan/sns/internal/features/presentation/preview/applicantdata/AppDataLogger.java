/*
 * Writes debug messages to the shared AppLogger under the "AppData" tag, without a throwable.
 */
package com.ixrevan.sns.internal.features.presentation.preview.applicantdata;

public final class AppDataLogger {
    public static void logDebug(String message) {
        com.ixrevan.sns.internal.log.AppLogger.INSTANCE.d("AppData", message, null);
    }
}

package com.ixrevan.sns.internal.features.presentation.preview.applicantdata;

public final class AppDataLogger {
    /**
     * Logs at debug level under the "AppData" tag without a throwable.
     */
    public static void logDebug(String str) {
        com.ixrevan.sns.internal.log.LoggerHolder.instance.logger.d("AppData", str, null);
    }
}

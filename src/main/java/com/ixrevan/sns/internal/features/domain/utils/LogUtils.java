/*
 * Thin front over AppLogger that writes debug and error lines with no throwable attached and keeps
 * no state. The static forms call getClass() on the instance they receive, so a null instance
 * throws NullPointerException before anything is logged.
 */
package com.ixrevan.sns.internal.features.domain.utils;

import com.ixrevan.sns.internal.log.AppLogger;

public final class LogUtils {
    /**
     * The int argument is ignored; this just delegates to the no-argument constructor.
     */
    public LogUtils(int i) {
        this();
    }

    public LogUtils() {
    }

    public static void logError(LogUtils logUtils, String tag, String message) {
        logUtils.getClass();
        AppLogger.INSTANCE.e(tag, message, null);
    }

    public static void logDebug(LogUtils logUtils, String tag, String message) {
        logUtils.getClass();
        AppLogger.INSTANCE.d(tag, message, null);
    }

    /** The screens' form: logDebug(this, tag, message). */
    public final void logDebug(String tag, String message) {
        logDebug(this, tag, message);
    }

    public final void logError(String tag, String message) {
        logError(this, tag, message);
    }
}

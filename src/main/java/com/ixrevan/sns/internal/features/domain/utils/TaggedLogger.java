/*
 * Logs under a tag fixed at construction. d and logDebug both write a debug line with no
 * throwable, while logError passes its throwable through to AppLogger under the same tag.
 */
package com.ixrevan.sns.internal.features.domain.utils;

import com.ixrevan.sns.internal.log.AppLogger;

public final class TaggedLogger {
    public final LogUtils logger;
    public final String tag;

    public TaggedLogger(String tag, LogUtils logUtils) {
        this.tag = tag;
        this.logger = logUtils;
    }

    /**
     * Reads the tag from the given instance, so a null instance throws NullPointerException before
     * logging.
     */
    public static void logDebug(TaggedLogger taggedLogger, String message) {
        LogUtils logUtils = taggedLogger.logger;
        String tag = taggedLogger.tag;
        AppLogger.INSTANCE.d(tag, message, null);
    }

    /** The debug line of a screen's view model, under the stored tag. */
    public void d(String message) {
        logDebug(this, message);
    }

    public void logDebug(String message) {
        logDebug(this, message);
    }

    public void logError(String message, Throwable error) {
        AppLogger.INSTANCE.e(tag, message, error);
    }
}

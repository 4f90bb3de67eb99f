/*
 * Logs a debug message to AppLogger under the geo tag, with no throwable attached.
 */
package com.ixrevan.sns.internal.features.presentation.geo;

import com.ixrevan.sns.internal.log.AppLogger;

public final class GeoLog {
    public static void log(String message) {
        AppLogger.INSTANCE.d("SumSubGeo", message, null);
    }
}

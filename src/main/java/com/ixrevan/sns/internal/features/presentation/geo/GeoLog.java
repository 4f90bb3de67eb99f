package com.ixrevan.sns.internal.features.presentation.geo;

import com.ixrevan.sns.internal.log.logger.Logger2;

public final class GeoLog {
    /**
     * Writes a debug entry under the geo tag with no throwable attached.
     */
    public static void log(String str) {
        Logger2.AppLogger.d("SumSubGeo", str, null);
    }
}

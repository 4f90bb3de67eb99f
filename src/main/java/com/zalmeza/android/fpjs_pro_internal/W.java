/*
 * Copies a Location into a new X, along with the given provider list, last-known time and
 * osContext. Accuracy and altitude become null when the location lacks them. Vertical accuracy is
 * also null below API 26.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.location.Location;
import android.os.Build;

import java.util.List;

public abstract class W {
    public static X a(
            Location location,
            List availableProviders,
            long lastKnownLocationTime,
            w osContext) {

        return new X(
                location.getLatitude(),
                location.getLongitude(),
                location.hasAccuracy() ? location.getAccuracy() : null,
                location.hasAltitude() ? location.getAltitude() : null,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy()) ? location.getVerticalAccuracyMeters() : null,
                (Boolean) n1.a(l9.a(0L, new y2(location), 7), Boolean.FALSE),
                location.getTime(),
                !availableProviders.contains(t2.a) ? 1 : 0,
                lastKnownLocationTime,
                osContext);
    }
}

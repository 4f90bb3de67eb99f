/*
 * Answers whether device location is turned on, using a checker that wraps a LocationManager
 * looked up once and treats a missing manager as off.
 */
package com.ixrevan.sns.internal.core.presentation.android.location;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import kotlin.jvm.functions.Function0;

public abstract class LocationSettingsUtils {

    public static Function0<Boolean> createEnabledChecker(Context context) {
        // Looked up once from the application context. The returned function captures only the
        // manager, so each call re-reads the setting without a new lookup.
        LocationManager locationManager = ContextCompat.getSystemService(context.getApplicationContext(), LocationManager.class);
        return () -> isLocationEnabled(locationManager);
    }

    public static final boolean isLocationEnabled(LocationManager locationManager) {
        if (locationManager != null) {
            return LocationManagerCompat.isLocationEnabled(locationManager);
        }
        return false;
    }
}

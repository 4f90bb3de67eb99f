/*
 * Obtains a device location for a LocationAcquisitionController and hands the outcome to the
 * controller's pending request. acquireLocation checks location permission first. It then tries a
 * cached fix from the GPS or network provider that is fresh enough, and otherwise registers
 * listeners on the enabled providers. Every fix, cached or live, becomes an Acquired result in
 * handleLocation, while missing permission or no usable provider yields NoLocationPermission or
 * NoLocationProvider. onCreateViewHook combines the view lifecycle state with the controller state
 * and passes distinct values to StopLocationUpdates.
 */
package com.ixrevan.sns.internal.core.presentation.android.location;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import java.util.concurrent.TimeUnit;

import com.ixrevan.sns.internal.core.common.FlowUtils;
import com.ixrevan.sns.internal.core.presentation.common.BaseDelegate;
import com.ixrevan.sns.internal.features.data.model.geo.Location2;
import com.ixrevan.sns.core.presentation.base.BaseHost;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlow;

public final class LocationAcquisitionFragment extends BaseDelegate {
    public static final int requestCode = 0;
    /**
     * Five seconds, used as the minimum time between updates for each provider; with a minimum
     * distance of zero, movement does not limit updates.
     */
    public static final long minUpdateIntervalMillis = TimeUnit.SECONDS.toMillis(5);
    public final String logTag;
    /**
     * Built from the factory on first use, so the controller is not created until a fix, an
     * acquisition or the view hook needs it.
     */
    public final Lazy<LocationAcquisitionController> controller;
    /**
     * Held as fields so every registration for a provider uses the same listener instance.
     */
    public final LocationListener onGpsLocation;
    public final LocationListener onNetworkLocation;

    public LocationAcquisitionFragment(BaseHost fragment, Function0<LocationAcquisitionController> controllerFactory) {
        super(fragment, null);
        this.logTag = "LocationAcquisition";
        this.controller = LazyKt.lazy(controllerFactory);
        this.onGpsLocation = location -> onGpsLocation(this, location);
        this.onNetworkLocation = location -> onNetworkLocation(this, location);
    }

    public static final void onNetworkLocation(LocationAcquisitionFragment locationAcquisitionFragment, Location location) {
        locationAcquisitionFragment.handleLocation(location);
    }

    /**
     * Only latitude, longitude and accuracy are copied into Location2. Completing a deferred that
     * is already complete has no effect, so a later fix or a fix from the second provider does not
     * change that request's result. When no request is pending, the fix is only logged.
     */
    public final void handleLocation(Location location) {
        LocationAcquisitionController locationController = this.controller.getValue();
        Location2 geoLocation = new Location2(location.getLatitude(), location.getLongitude(), location.getAccuracy());
        locationController.log("onLocation: acquired");
        CompletableDeferred pendingResult = locationController.getPendingRequest();
        if (pendingResult != null) {
            pendingResult.complete(new Acquired(geoLocation));
        }
    }

    @Override
    public final String getLogTag() {
        return this.logTag;
    }

    @Override
    public final void onCreateViewHook() {
        // AcquiredLocationFilter merges each lifecycle state with the controller state.
        // distinctUntilChanged keeps StopLocationUpdates from receiving the same combined value
        // twice in a row.
        StateFlow<Lifecycle.State> currentStateFlow = fragment.getViewLifecycleOwner().getLifecycle().getCurrentStateFlow();
        FlowUtils.collectFlow(FlowKt.distinctUntilChanged(FlowKt.combine(new StateFlowAdapter(currentStateFlow), this.controller.getValue().getState(), new AcquiredLocationFilter())), fragment.getViewLifecycleOwner(), new StopLocationUpdates(this));
    }

    // Uses the last known location when it is fresh enough, otherwise listens to the enabled providers
    public static final void acquireLocation(LocationAcquisitionFragment locationAcquisitionFragment, long freshnessMillis) {
        // Before Android 12 the GPS provider needs fine access.
        boolean gpsAllowed = Build.VERSION.SDK_INT >= 31 || ContextCompat.checkSelfPermission(locationAcquisitionFragment.fragment.requireContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        // Either fine or coarse access is enough.
        if (ContextCompat.checkSelfPermission(locationAcquisitionFragment.fragment.requireContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(locationAcquisitionFragment.fragment.requireContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            // If the service is missing, no cached fix is used and the provider check below
            // reports no provider.
            LocationManager locationManager = ContextCompat.getSystemService(locationAcquisitionFragment.fragment.requireContext(), LocationManager.class);
            Location lastKnownLocation;
            if (locationManager == null) {
                lastKnownLocation = null;
            } else {
                // A cached GPS fix is preferred; the network fix is used when GPS is not allowed
                // or has no cached fix.
                lastKnownLocation = gpsAllowed ? locationManager.getLastKnownLocation("gps") : null;
                if (lastKnownLocation == null) {
                    lastKnownLocation = locationManager.getLastKnownLocation("network");
                }
            }
            if (lastKnownLocation != null) {
                // Ages are compared on the elapsed-realtime clock, which wall-clock changes do not
                // affect. Example: with freshness 60000 ms, a fix taken 45 s ago (45e9 ns) is used
                // directly, while one taken 90 s ago leads to live updates.
                if (SystemClock.elapsedRealtimeNanos() - lastKnownLocation.getElapsedRealtimeNanos() <= TimeUnit.MILLISECONDS.toNanos(freshnessMillis)) {
                    locationAcquisitionFragment.handleLocation(lastKnownLocation);
                    return;
                }
            }
            LocationManager providerManager = ContextCompat.getSystemService(locationAcquisitionFragment.fragment.requireContext(), LocationManager.class);
            // No usable provider means the manager is missing, or neither GPS (allowed and
            // enabled) nor network is enabled.
            if (providerManager == null || !(gpsAllowed && providerManager.isProviderEnabled("gps")) && !providerManager.isProviderEnabled("network")) {
                LocationAcquisitionController locationController = locationAcquisitionFragment.controller.getValue();
                locationController.log("onNoProvider");
                CompletableDeferred pendingResult = locationController.getPendingRequest();
                // With no pending request the outcome is only logged.
                if (pendingResult != null) {
                    pendingResult.complete(NoLocationProvider.INSTANCE);
                    return;
                }
            } else {
                LocationManager updatesManager = ContextCompat.getSystemService(locationAcquisitionFragment.fragment.requireContext(), LocationManager.class);
                if (updatesManager != null) {
                    LocationListener gpsListener = locationAcquisitionFragment.onGpsLocation;
                    // Both providers can be registered at once; whichever reports first decides
                    // the request's result.
                    if (gpsAllowed && updatesManager.isProviderEnabled("gps")) {
                        updatesManager.requestLocationUpdates("gps", minUpdateIntervalMillis, 0.0F, gpsListener);
                    }
                    LocationListener networkListener = locationAcquisitionFragment.onNetworkLocation;
                    if (updatesManager.isProviderEnabled("network")) {
                        updatesManager.requestLocationUpdates("network", minUpdateIntervalMillis, 0.0F, networkListener);
                        return;
                    }
                }
            }
        } else {
            LocationAcquisitionController locationController = locationAcquisitionFragment.controller.getValue();
            locationController.log("onNoPermission");
            CompletableDeferred pendingResult = locationController.getPendingRequest();
            if (pendingResult != null) {
                pendingResult.complete(NoLocationPermission.INSTANCE);
            }
        }
    }

    public static final void onGpsLocation(LocationAcquisitionFragment locationAcquisitionFragment, Location location) {
        locationAcquisitionFragment.handleLocation(location);
    }
}

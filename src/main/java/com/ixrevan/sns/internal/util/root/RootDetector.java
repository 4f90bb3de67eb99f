/*
 * Runs RootBeer's nine checks once, on the first read of config, and stores their results in a
 * RootBeerConfig.
 */
package com.ixrevan.sns.internal.util.root;

import android.content.Context;

import com.scottyab.rootbeer.RootBeer;

import kotlin.Lazy;
import kotlin.LazyKt;

// Detects a rooted device with RootBeer
public final class RootDetector {
    public final Lazy<RootBeerConfig> config;

    public RootDetector(Context context) {
        // The constructor only captures the context; no check runs until config's value is read.
        this.config = LazyKt.lazy(() -> buildConfig(context));
    }

    public static final RootBeerConfig buildConfig(Context context) {
        RootBeer rootBeer = new RootBeer(context);
        // Arguments follow the constructor's order; checkForBinary is asked only about "su".
        return new RootBeerConfig(rootBeer.detectRootManagementApps(), rootBeer.detectPotentiallyDangerousApps(), rootBeer.checkForBinary("su"), rootBeer.checkForDangerousProps(), rootBeer.checkForRWPaths(), rootBeer.detectTestKeys(), rootBeer.checkSuExists(), rootBeer.checkForRootNative(), rootBeer.checkForMagiskBinary());
    }
}

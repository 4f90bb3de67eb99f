/*
 * Holds the nine boolean outcomes of RootBeer's root checks, as filled in by
 * RootDetector.buildConfig, and derives one overall verdict from them. isRooted ORs all nine
 * flags, and asMap exports each flag under a "root_beer_"-prefixed key, adding that verdict as a
 * tenth entry. equals, hashCode and toString work over the nine stored flags only, since the
 * verdict is recomputed and never stored.
 */
package com.ixrevan.sns.internal.util.root;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class RootBeerConfig {
    /**
     * Each flag is one check's result, fixed at construction; true means that check saw a sign of
     * root and is enough on its own to make isRooted true.
     */
    public final boolean detectRootManagementApps;
    public final boolean detectPotentiallyDangerousApps;
    public final boolean checkForBinary;
    public final boolean checkForDangerousProps;
    public final boolean checkForRWPaths;
    public final boolean detectTestKeys;
    public final boolean checkSuExists;
    public final boolean checkForRootNative;
    public final boolean checkForMagiskBinary;

    /**
     * All nine parameters are booleans taken by position, so swapping two still compiles; callers
     * such as buildConfig must pass them in this exact order.
     */
    public RootBeerConfig(boolean detectRootManagementApps, boolean detectPotentiallyDangerousApps, boolean checkForBinary, boolean checkForDangerousProps, boolean checkForRWPaths, boolean detectTestKeys, boolean checkSuExists, boolean checkForRootNative, boolean checkForMagiskBinary) {
        this.detectRootManagementApps = detectRootManagementApps;
        this.detectPotentiallyDangerousApps = detectPotentiallyDangerousApps;
        this.checkForBinary = checkForBinary;
        this.checkForDangerousProps = checkForDangerousProps;
        this.checkForRWPaths = checkForRWPaths;
        this.detectTestKeys = detectTestKeys;
        this.checkSuExists = checkSuExists;
        this.checkForRootNative = checkForRootNative;
        this.checkForMagiskBinary = checkForMagiskBinary;
    }

    /**
     * Keys are the field names prefixed with "root_beer_", and values are boxed Booleans. The
     * "root_beer_isRooted" entry is computed from isRooted on each call rather than read from a
     * field.
     */
    public final Map<String, Object> asMap() {
        return MapsKt.mapOf(TuplesKt.to("root_beer_detectRootManagementApps", Boolean.valueOf(this.detectRootManagementApps)), TuplesKt.to("root_beer_detectPotentiallyDangerousApps", Boolean.valueOf(this.detectPotentiallyDangerousApps)), TuplesKt.to("root_beer_checkForBinary", Boolean.valueOf(this.checkForBinary)), TuplesKt.to("root_beer_checkForDangerousProps", Boolean.valueOf(this.checkForDangerousProps)), TuplesKt.to("root_beer_checkForRWPaths", Boolean.valueOf(this.checkForRWPaths)), TuplesKt.to("root_beer_detectTestKeys", Boolean.valueOf(this.detectTestKeys)), TuplesKt.to("root_beer_checkSuExists", Boolean.valueOf(this.checkSuExists)), TuplesKt.to("root_beer_checkForRootNative", Boolean.valueOf(this.checkForRootNative)), TuplesKt.to("root_beer_checkForMagiskBinary", Boolean.valueOf(this.checkForMagiskBinary)), TuplesKt.to("root_beer_isRooted", Boolean.valueOf(isRooted())));
    }

    public final boolean isRooted() {
        // Any single positive check is enough: for example, only detectTestKeys true gives true,
        // while all nine false gives false.
        return this.detectRootManagementApps || this.detectPotentiallyDangerousApps || this.checkForBinary || this.checkForDangerousProps || this.checkForRWPaths || this.detectTestKeys || this.checkSuExists || this.checkForRootNative || this.checkForMagiskBinary;
    }

    @Override
    public final int hashCode() {
        // Folds the flags in declaration order, multiplying by 31 after each one; Boolean.hashCode
        // gives 1231 for true and 1237 for false. It uses the same nine fields as equals, so equal
        // objects hash alike.
        int result = Boolean.hashCode(this.detectRootManagementApps) * 31;
        result = (result + Boolean.hashCode(this.detectPotentiallyDangerousApps)) * 31;
        result = (result + Boolean.hashCode(this.checkForBinary)) * 31;
        result = (result + Boolean.hashCode(this.checkForDangerousProps)) * 31;
        result = (result + Boolean.hashCode(this.checkForRWPaths)) * 31;
        result = (result + Boolean.hashCode(this.detectTestKeys)) * 31;
        result = (result + Boolean.hashCode(this.checkSuExists)) * 31;
        result = (result + Boolean.hashCode(this.checkForRootNative)) * 31;
        return Boolean.hashCode(this.checkForMagiskBinary) + result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here.
        if (!(other instanceof RootBeerConfig)) {
            return false;
        }
        RootBeerConfig rootBeerConfig = (RootBeerConfig) other;
        return this.detectRootManagementApps == rootBeerConfig.detectRootManagementApps && this.detectPotentiallyDangerousApps == rootBeerConfig.detectPotentiallyDangerousApps && this.checkForBinary == rootBeerConfig.checkForBinary && this.checkForDangerousProps == rootBeerConfig.checkForDangerousProps && this.checkForRWPaths == rootBeerConfig.checkForRWPaths && this.detectTestKeys == rootBeerConfig.detectTestKeys && this.checkSuExists == rootBeerConfig.checkSuExists && this.checkForRootNative == rootBeerConfig.checkForRootNative && this.checkForMagiskBinary == rootBeerConfig.checkForMagiskBinary;
    }

    @Override
    public final String toString() {
        // The flags appear in declaration order; the derived isRooted value is not included.
        return "RootBeerConfig(detectRootManagementApps=" + this.detectRootManagementApps + ", detectPotentiallyDangerousApps=" + this.detectPotentiallyDangerousApps + ", checkForBinary=" + this.checkForBinary + ", checkForDangerousProps=" + this.checkForDangerousProps + ", checkForRWPaths=" + this.checkForRWPaths + ", detectTestKeys=" + this.detectTestKeys + ", checkSuExists=" + this.checkSuExists + ", checkForRootNative=" + this.checkForRootNative + ", checkForMagiskBinary=" + this.checkForMagiskBinary + ')';
    }
}

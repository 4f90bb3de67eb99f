/*
 * Immutable value holding three navigation flags: whether back, forward and skip are allowed.
 * Equality, hashing and the string form all use exactly these three fields, so two instances with
 * equal flags compare equal and hash alike.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model;


public final class SdkNavigation {
    public final boolean canGoBack;
    public final boolean canGoForward;
    public final boolean canSkip;

    public SdkNavigation(boolean canGoBack, boolean canGoForward, boolean canSkip) {
        this.canGoBack = canGoBack;
        this.canGoForward = canGoForward;
        this.canSkip = canSkip;
    }

    @Override
    public final int hashCode() {
        // Field order is back, forward, skip with multiplier 31. With all flags true,
        // Boolean.hashCode(true) is 1231, giving (1231*31 + 1231)*31 + 1231 = 1222383.
        return Boolean.hashCode(this.canSkip) + (Boolean.hashCode(this.canGoBack) * 31 + Boolean.hashCode(this.canGoForward)) * 31;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SdkNavigation)) {
            return false;
        }
        SdkNavigation sdkNavigation = (SdkNavigation) other;
        if (this.canGoBack != sdkNavigation.canGoBack) {
            return false;
        }
        if (this.canGoForward != sdkNavigation.canGoForward) {
            return false;
        }
        return this.canSkip == sdkNavigation.canSkip;
    }

    @Override
    public final String toString() {
        return "SdkNavigation(canGoBack=" + this.canGoBack + ", canGoForward=" + this.canGoForward + ", canSkip=" + this.canSkip + ')';
    }
}

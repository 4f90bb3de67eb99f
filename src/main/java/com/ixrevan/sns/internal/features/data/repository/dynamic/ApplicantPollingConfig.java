/*
 * Holds the five applicant polling settings as an immutable value with field-by-field equality,
 * hashing and a readable toString. The no-argument constructor supplies defaults, and the static
 * loader builds instances from a feature flag.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic;


/**
 * Applicant polling configuration.
 */
public final class ApplicantPollingConfig {
    public final long periodSec;
    public final boolean armedRefresh;
    public final boolean waitForConnection;
    public final long waitTimeoutMs;
    public final long stopTimeoutMs;

    /**
     * One shared loader, created when the class is first initialized.
     */
    public static final PollingConfigLoader loader;

    static {
        PollingConfigLoader pollingConfigLoader = new PollingConfigLoader();
        loader = pollingConfigLoader;
    }

    public ApplicantPollingConfig() {
        // Defaults are periodSec 120, armedRefresh false, waitForConnection true, waitTimeoutMs
        // 3000 and stopTimeoutMs 5000; PollingConfigLoader returns these same values whenever the
        // flag is off or unreadable.
        this(120L, false, true, 3000L, 5000L);
    }

    @Override
    public final int hashCode() {
        // Folds each field's hash in declaration order with multiplier 31, as
        // (((periodSec*31+armedRefresh)*31+waitForConnection)*31+waitTimeoutMs)*31+stopTimeoutMs,
        // so equal configs hash equally.
        return Long.hashCode(this.stopTimeoutMs) + (((Long.hashCode(this.waitTimeoutMs) + ((Long.hashCode(this.periodSec) * 31 + Boolean.hashCode(this.armedRefresh)) * 31 + Boolean.hashCode(this.waitForConnection)) * 31) * 31));
    }

    @Override
    public final String toString() {
        long periodSec = this.periodSec;
        boolean armedRefresh = this.armedRefresh;
        boolean waitForConnection = this.waitForConnection;
        long waitTimeoutMs = this.waitTimeoutMs;
        long stopTimeoutMs = this.stopTimeoutMs;
        // For the defaults this yields ApplicantPollingConfig(periodSec=120, armedRefresh=false,
        // waitForConnection=true, waitTimeoutMs=3000, stopTimeoutMs=5000).
        StringBuilder append = new StringBuilder("ApplicantPollingConfig(periodSec=")
                .append(periodSec)
                .append(", armedRefresh=");
        append.append(armedRefresh);
        append.append(", waitForConnection=");
        append.append(waitForConnection);
        append.append(", waitTimeoutMs=");
        append.append(waitTimeoutMs);
        append.append(", stopTimeoutMs=");
        append.append(stopTimeoutMs);
        append.append(")");
        return append.toString();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApplicantPollingConfig)) {
            return false;
        }
        ApplicantPollingConfig other = (ApplicantPollingConfig) o;
        // Compares all five fields, the same set that hashCode uses.
        if (this.periodSec != other.periodSec) {
            return false;
        }
        if (this.armedRefresh != other.armedRefresh) {
            return false;
        }
        if (this.waitForConnection != other.waitForConnection) {
            return false;
        }
        if (this.waitTimeoutMs != other.waitTimeoutMs) {
            return false;
        }
        if (this.stopTimeoutMs != other.stopTimeoutMs) {
            return false;
        }
        return true;
    }

    public ApplicantPollingConfig(long periodSec, boolean armedRefresh, boolean waitForConnection, long waitTimeoutMs, long stopTimeoutMs) {
        this.periodSec = periodSec;
        this.armedRefresh = armedRefresh;
        this.waitForConnection = waitForConnection;
        this.waitTimeoutMs = waitTimeoutMs;
        this.stopTimeoutMs = stopTimeoutMs;
    }
}

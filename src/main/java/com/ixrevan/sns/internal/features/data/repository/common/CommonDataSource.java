package com.ixrevan.sns.internal.features.data.repository.common;

import com.ixrevan.sns.internal.util.root.ExtraRootCheck;
import com.ixrevan.sns.internal.util.root.RootChecker;
import com.ixrevan.sns.internal.util.root.RootDetector;
import com.ixrevan.sns.internal.util.root.SentryRootCheck;

/**
 * What the SDK session knows of the device and the applicant's settings: whether analytics may be
 * collected, and the root checks.
 */
public interface CommonDataSource {
    boolean isAnalyticsEnabled();

    RootDetector getRootDetection();

    SentryRootCheck getSentryRootCheck();

    ExtraRootCheck getExtraRootCheck();

    RootChecker getBinaryRootCheck();
}

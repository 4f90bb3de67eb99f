package com.ixrevan.sns.internal.features.data.repository.analytics;

import com.ixrevan.sns.internal.log.cacher.LogCacher;

/**
 * Holds a log cacher.
 *
 * @property logCache An instance of [LogCacher].
 */
public final class AnalyticsLogCacheHolder {
    /**
     * Stored as given; a null cacher is not rejected here.
     */
    public final LogCacher logCache;

    public AnalyticsLogCacheHolder(LogCacher logCache) {
        this.logCache = logCache;
    }
}

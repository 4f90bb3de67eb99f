package com.ixrevan.sns.internal.features.domain

import android.content.Context

/**
 * Turns the collection of the applicant's analytics events on or off; [currentCollector] is the
 * running session's.
 */
internal abstract class AnalyticsEventsCollector {
    abstract fun setEnabled(context: Context, enabled: Boolean)

    companion object {
        @Volatile
        var currentCollector: AnalyticsEventsCollector? = null
    }
}

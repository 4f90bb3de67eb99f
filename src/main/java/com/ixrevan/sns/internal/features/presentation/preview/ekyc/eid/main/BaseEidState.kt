package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

/** A state of the eID screen, with what its analytics report. */
internal abstract class BaseEidState(open val analyticsWrapper: AnalyticsWrapper)

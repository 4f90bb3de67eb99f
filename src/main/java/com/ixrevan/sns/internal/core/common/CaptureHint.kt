package com.ixrevan.sns.internal.core.common

/**
 * The capture hint that a step's view model is handed; the applicant-data step captures nothing
 * and reads none of it.
 */
class CaptureHint

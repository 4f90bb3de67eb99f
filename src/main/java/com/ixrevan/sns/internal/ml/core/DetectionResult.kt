package com.ixrevan.sns.internal.ml.core

/**
 * What one run of a [DetectorModel] found.
 */
internal interface DetectionResult

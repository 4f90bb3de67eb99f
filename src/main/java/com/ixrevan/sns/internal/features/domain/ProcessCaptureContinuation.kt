package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.model.common.Document
import java.io.File

/**
 * What a capture use case processes: the document step, its country when the screen knows it,
 * and whether the caller waits for the uploads' results.
 */
open class ProcessCaptureContinuation(
    @JvmField val document: Document,
    @JvmField val country: String?,
    @JvmField val withResult: Boolean,
)

/** A recorded video selfie: its [file] and the [phrase] the applicant was asked to say. */
class VideoSelfieCapture(
    document: Document,
    country: String?,
    @JvmField val file: File,
    @JvmField val phrase: String,
) : ProcessCaptureContinuation(document, country, true)

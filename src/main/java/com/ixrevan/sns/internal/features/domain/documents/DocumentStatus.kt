package com.ixrevan.sns.internal.features.domain.documents

/**
 * Where the upload of a captured file stands.
 */
abstract class UploadState

sealed class DocumentStatus : UploadState() {
    data object Initial : DocumentStatus()

    data object StatusDone : DocumentStatus()

    companion object {
        /** The file reached the server. */
        @JvmField
        val UPLOADED: DocumentStatus = StatusDone
    }
}

/** A document slot with nothing captured or uploaded in it. */
data object StatusEmpty : UploadState()

/** The upload state of a document slot, as its screens name it. */
typealias DocumentItemStatus = UploadState

typealias StatusDone = DocumentStatus.StatusDone

/** Uploaded, while the step's other file is still going up. */
typealias StatusPending = DocumentStatus.Initial

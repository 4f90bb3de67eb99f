package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.domain.documents.UploadState
import java.util.concurrent.ConcurrentHashMap

/**
 * Hears the upload state of each captured file.
 */
fun interface UploadCallback {
    fun onStatusChanged(file: CapturedFile, state: UploadState, label: String)
}

/**
 * Keeps the upload progress of the files of one step, in percent, and hands each change to
 * [callback].
 */
class UploadTracker(private val step: String, @JvmField var callback: UploadCallback? = null) {
    @JvmField
    val progressByDocument: MutableMap<CapturedFile, Int> = ConcurrentHashMap()

    fun label(): String = step
}

/*
 * Deletes the captured file, if there is one, and logs its path and the result under the
 * DocCapture tag.
 */
package com.ixrevan.sns.internal.features.presentation.utils

import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.log.AppLogger

internal class DeleteCaptureFileLambda(
    private val capture: CapturedFile,
    private val presenter: DocumentCaptureViewModel
) {
    suspend operator fun invoke() {
        // This is null when the capture has no file, and is then logged as success=null.
        val success = capture.file?.delete()
        AppLogger.d(
            "DocCapture", "deleting ${capture.file?.absolutePath} success=$success", null
        )
    }
}

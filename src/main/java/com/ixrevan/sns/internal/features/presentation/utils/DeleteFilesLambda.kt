/*
 * Deletes each file in the list in turn and logs each path together with whether the delete
 * succeeded.
 */
package com.ixrevan.sns.internal.features.presentation.utils

import com.ixrevan.sns.internal.log.AppLogger
import java.io.File

internal class DeleteFilesLambda(
    private val files: ArrayList<File>,
    private val presenter: DocumentCaptureViewModel
) {
    suspend operator fun invoke() {
        files.forEach {
            // A false result does not stop the loop.
            val success = it.delete()
            AppLogger.d(
                "DocCapture", "deleting ${it.absolutePath} success=$success", null
            )
        }
    }
}

/*
 * Suspends until fileChannel delivers one element, then removes the given file.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import java.io.File

private suspend fun CameraViewModel.removeFileWhenReceived(file:File) {
    fileChannel.receive()
    removeFile(file)
}

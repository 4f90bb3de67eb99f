/*
 * Waits on pictureChannel, then wraps the file as a CapturedFile with the side stored under
 * current_side. If documentHandler is set, submission runs in a new viewModelScope coroutine;
 * otherwise progress is shown and the view model finishes with the document.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.logTag
import java.io.File
import kotlinx.coroutines.launch

private suspend fun PictureTakenLambda(owner: CameraViewModel, file: File) {
    // Suspends until something is received; the received value is ignored.
    owner.pictureChannel.receive()

    AppLogger.i(owner.logTag(), "Picture is taken")
    // The same file fills both file arguments; an absent key gives a null side.
    val document = CapturedFile(file, file, side = owner.savedStateHandle.get<Any?>("current_side") as IdentitySide?)
    owner.documentHandler?.let {
        owner.viewModelScope.launch {
            DocumentSubmitLambda(owner, it, document)
        }
    } ?: run {
        owner.showProgress(true)
        owner.finish(document = document)
    }
}

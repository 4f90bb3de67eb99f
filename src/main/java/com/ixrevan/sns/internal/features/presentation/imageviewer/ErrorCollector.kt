package com.ixrevan.sns.internal.features.presentation.imageviewer

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LogTags
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * The error is logged, then reported; it doesn't end the verification: the viewer stays, its close
 * going back.
 */
internal fun <T> ImageViewerViewModel.errorCollector(): suspend FlowCollector<T>.(Throwable) -> Unit = { error ->
    AppLogger.e(LogTags.tag(this), error.message.orEmpty(), error)

    // NonCancellable keeps the job running even if the calling scope gets cancelled
    viewModelScope.launch(NonCancellable) {
        reportFailure(error)
    }
}

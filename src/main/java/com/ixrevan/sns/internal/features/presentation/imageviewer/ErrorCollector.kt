/*
 * Builds a handler for failed flows in ImageViewerViewModel that passes each error and its
 * document set type to throwError, logs it, then calls reportFailure in a separate job.
 */
package com.ixrevan.sns.internal.features.presentation.imageviewer

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LogTags
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * When arguments or the key are missing, the type is TYPE_UNKNOWN.
 */
internal fun <T> ImageViewerViewModel.errorCollector(): suspend FlowCollector<T>.(Throwable) -> Unit = { error ->
    val docSetType = arguments?.getString("arg_iddocsettype") ?: "TYPE_UNKNOWN"
    throwError(error, docSetType)
    AppLogger.e(LogTags.tag(this), error.message.orEmpty(), error)

    // NonCancellable keeps the job running even if the calling scope gets cancelled
    viewModelScope.launch(NonCancellable) {
        reportFailure(error)
    }
}

/*
 * Wraps a suspending call that records an info log entry named buildViewStateFlow, tagged from the
 * given view model; the collector it receives is not written to.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LogTags
import kotlinx.coroutines.flow.FlowCollector

internal class BuildViewStateFlowLambda(
    private val viewModel: DocumentSelectionViewModel
) {
    suspend operator fun invoke(flowCollector: FlowCollector<*>) {
        AppLogger.i(LogTags.tag(viewModel), "buildViewStateFlow")
    }
}

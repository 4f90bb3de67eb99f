/*
 * Maps each emitted camera content value to a title state and forwards it to the wrapped
 * collector, turning a content flow into a title flow.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.core.presentation.helper.camera.BriefDetails
import com.ixrevan.sns.internal.core.presentation.helper.camera.CameraContent
import com.ixrevan.sns.internal.core.presentation.helper.camera.Intro
import com.ixrevan.sns.internal.features.presentation.camera.CameraTitleState
import kotlinx.coroutines.flow.FlowCollector

internal class TitleMappingCollector(
        val collector: FlowCollector<CameraTitleState>
) : FlowCollector<CameraContent?> {
    override suspend fun emit(value: CameraContent?) {
        collector.emit(CameraTitleState(
                title = when (value) {
                    is Intro -> value.instructionsData["title"] as? String
                    is BriefDetails -> value.title
                    else -> null
                }
        ))
    }
}

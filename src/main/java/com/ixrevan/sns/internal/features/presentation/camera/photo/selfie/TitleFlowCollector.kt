/*
 * Maps a stream of camera content to title states, forwarding one CameraTitleState downstream for
 * each value it receives.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

import com.ixrevan.sns.internal.core.presentation.helper.camera.BriefDetails
import com.ixrevan.sns.internal.core.presentation.helper.camera.CameraContent
import com.ixrevan.sns.internal.core.presentation.helper.camera.Intro
import com.ixrevan.sns.internal.features.presentation.camera.CameraTitleState

import kotlinx.coroutines.flow.FlowCollector

internal class TitleFlowCollector(
    val downstream: FlowCollector<CameraTitleState>
) : FlowCollector<CameraContent?> {
    override suspend fun emit(value: CameraContent?) {
        // Intro reads "title" from its instructions map, giving null if that entry is missing or
        // not a String; other types, and null content, also give a null title, which is still
        // emitted.
        val title = when (value) {
            is Intro -> value.instructionsData["title"] as? String
            is BriefDetails -> value.title
            else -> null
        }

        downstream.emit(CameraTitleState(title))
    }
}

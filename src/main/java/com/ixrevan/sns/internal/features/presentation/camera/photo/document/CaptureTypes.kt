package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.features.data.model.common.IdentitySide

/** The document capture's settings. */
object DocCapture {
    /** The capture mode that a step prefers (EXTRA_PREFER_AUTO_CAPTURE). */
    enum class PreferredMode(val value: String) {
        AUTO("auto"), MANUAL("manual");

        companion object {
            fun of(value: String?): PreferredMode? = entries.firstOrNull { it.value == value }
        }
    }
}

/** The side being captured and whether frames are cropped to what the preview shows. */
internal data class CaptureStep(val side: IdentitySide?, val cropToPreview: Boolean = true)

/** What the capture screen asks the camera to do. */
internal sealed class CaptureEvent

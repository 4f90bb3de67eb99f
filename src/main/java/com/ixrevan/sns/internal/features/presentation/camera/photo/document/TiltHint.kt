/*
 * Holds a tilt hint's type, the identity side it applies to and a cycle length in seconds, each
 * possibly null.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.model.common.TiltHintType

internal data class TiltHint(
    val type: TiltHintType?,
    val currentSide: IdentitySide?,
    val cycleDurationSec: Float?
)

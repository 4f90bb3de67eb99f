/*
 * Initializes the detector model with the view model's document detector whenever this suspending
 * callable is invoked.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.ml.core.DetectorModel

internal class DetectorInitLambda(
    val presenter: CameraViewModel
) {
    suspend operator fun invoke() {
        DetectorModel.initialize(presenter.documentDetector)
    }
}

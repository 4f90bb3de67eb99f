package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.RectF
import androidx.camera.core.ImageProxy
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository
import kotlinx.coroutines.flow.Flow

internal interface FaceLivenessSession {
    fun checkFaceInFrame(imageProxy: ImageProxy, rectF: RectF, threshold: Float): Boolean

    val state: Flow<Any?>

    suspend fun submitResult(result: Liveness3dFaceRepository.LivenessRepositoryResult)
}

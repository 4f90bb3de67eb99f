/*
 * Wraps a finished liveness repository result as a session outcome, with a short readable text
 * form.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository.LivenessRepositoryResult

internal data class CompletedResult(val result: LivenessRepositoryResult) : SessionResult {

    override fun toString(): String = "Completed(result=$result)"
}

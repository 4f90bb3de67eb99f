/*
 * A SessionState holding a result icon, its content and a nullable try-again button state.
 */
package com.ixrevan.sns.internal.features.presentation.prooface

internal  data class SessionResult(
    val icon: `SNSLiveness3dFaceViewModel$Icon`,
    val content: SessionContent,
    val tryAgainButtonState: TryAgainButtonState?
) : SessionState()

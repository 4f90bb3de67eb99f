/*
 * Three icon states a session result can carry: approved, pending, rejected.
 */
package com.ixrevan.sns.internal.features.presentation.prooface

internal enum class `SNSLiveness3dFaceViewModel$Icon` {
    APPROVED, PENDING, REJECTED
}

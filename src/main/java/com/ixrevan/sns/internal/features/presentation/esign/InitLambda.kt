/*
 * Initialisation does nothing but call requestOtp with true.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal suspend fun ESignViewModel.initLambda() {
    requestOtp(true)
}

/*
 * Code state that holds the error which made the code handling fail.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.code

data class FailedCodeState(val error: Throwable) : CodeState {
    override fun toString(): String = "Failed(error=$error)"
}

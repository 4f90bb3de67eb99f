/*
 * Returns the count plus one and ignores the show flag.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

internal class IncrementIntLambda {

    suspend operator fun invoke(current: Int, show: Boolean) = current + 1
}

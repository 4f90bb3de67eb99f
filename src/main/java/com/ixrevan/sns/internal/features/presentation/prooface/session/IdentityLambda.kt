/*
 * Suspending pass-through that returns the session result it is given.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

internal class IdentityLambda {
    suspend operator fun invoke(value: SessionResult?): SessionResult? = value
}

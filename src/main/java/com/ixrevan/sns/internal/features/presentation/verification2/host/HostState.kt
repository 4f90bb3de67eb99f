package com.ixrevan.sns.internal.features.presentation.verification2.host

import android.os.Parcelable
import com.ixrevan.sns.core.presentation.base.ViewEvent

/**
 * The outcome of the last code request of the verification host, for one [identifier] (an email
 * or a phone): CodeRequested, CodeRequestFailed or Rejected. Kept in the saved state (AttemptStorage).
 */
internal sealed interface HostState : Parcelable {
    val identifier: String
}

/** The host's store of the last attempt (AttemptStorage), as its callers name it. */
internal typealias HostStateHolder = AttemptStorage

/** What the verification host reports to its caller; VerificationStepHostFragment turns each into a result code. */
internal sealed interface HostEvent : ViewEvent {
    data object Completed : HostEvent
    data object Cancelled : HostEvent
    data object Succeeded : HostEvent
    data object Rejected : HostEvent
}

/** A code request running (Loading) or answered (Loaded). */
internal enum class RequestState { Loading, Loaded }

/** How the verification ends: finished after the result, rejected, or once the applicant is complete. */
internal enum class NavigationEvent { Finished, Rejected, AwaitSuccess }

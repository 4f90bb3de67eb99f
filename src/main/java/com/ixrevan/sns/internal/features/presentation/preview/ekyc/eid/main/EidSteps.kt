package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import android.os.Parcelable
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidException
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.SNSEidExceptionReason
import kotlinx.parcelize.Parcelize

/** A step of the eID screen. */
internal sealed class BaseParcelable : Parcelable

/** The session is started: which PIN the user has (their own, or the transport PIN to change first). */
@Parcelize
internal data object PinSelection : BaseParcelable()

/** What the service will read from the card (legal info), before the PIN entry. */
@Parcelize
internal data object NavigateAction : BaseParcelable()

/** The card is being read: the PIN sent, the progress shown. */
@Parcelize
internal data object NfcProgress : BaseParcelable()

/** Waiting for the card on the reader. */
@Parcelize
internal data object NfcScan : BaseParcelable()

/** The card is found and being read. */
@Parcelize
internal data object NfcReading : BaseParcelable()

/** The transport PIN is changed. */
@Parcelize
internal data object PinChangeSuccess : BaseParcelable()

/** The PIN is unblocked with the PUK. */
@Parcelize
internal data object UnlockSuccess : BaseParcelable()

/** What a button of the eID screen does. */
abstract class EidAction : Parcelable

@Parcelize
internal data object Retry : EidAction()

@Parcelize
internal data object Dismiss : EidAction()

@Parcelize
internal data object PermanentDamageInfo : EidAction()

@Parcelize
internal data object ReloadAction : EidAction()

@Parcelize
internal data object CloseAction : EidAction()

@Parcelize
internal data object ContinueAction : EidAction()

@Parcelize
internal data object FiveDigitPinAction : EidAction()

@Parcelize
internal data object PinTypeInfoAction : EidAction()

@Parcelize
internal data object LearnMoreAction : EidAction()

@Parcelize
internal data object UnlockContinueAction : EidAction()

@Parcelize
internal data object UnblockAction : EidAction()

@Parcelize
internal data object CancelScanAction : EidAction()

@Parcelize
internal data object CancelAction : EidAction()

@Parcelize
internal data object StopScanAction : EidAction()

/** The transport PIN was changed on the card. */
internal data object PinChangedEvent : ViewEvent

/** NFC is off: the NFC dialog asks for it (its way to the settings). */
internal data object EidPrepareEvent : ViewEvent

/** The transport PIN was wrong: its change is entered again. */
internal data object EnterTransportPinEvent : ViewEvent

/** The PIN was unblocked with the PUK. */
internal data object PinUnblockedEvent : ViewEvent

/** The PUK was given for a card whose PIN is not blocked. */
internal data object CardNotBlockedEvent : ViewEvent

/** The library's connection timed out during the authentication. */
internal object EidAuthTimeoutError : EidException("Auth connection timeout", null)

/** An eID error for the screen: its texts' keys and the button's action. */
internal data class EidErrorEvent(
    val message: String,
    val reason: SNSEidExceptionReason,
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val buttonText: CharSequence?,
    val action: EidAction?,
) : ViewEvent

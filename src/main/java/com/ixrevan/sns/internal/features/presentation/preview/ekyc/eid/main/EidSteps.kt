package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import android.os.Parcelable
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidException
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.SNSEidExceptionReason
import kotlinx.parcelize.Parcelize

/** A step of the eID screen. */
internal abstract class BaseParcelable : Parcelable

/** The session is started: the PIN is asked for. */
@Parcelize
internal data object SessionController : BaseParcelable()

/** The card is being read. */
@Parcelize
internal data object NfcProgress : BaseParcelable()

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

package com.ixrevan.sns.internal.core.presentation.nfc

/** The NFC states that the screens tell apart. */
internal interface NfcState

internal data object NfcIdleState : NfcState

internal data object NfcListeningState : NfcState

internal data object NfcActiveState : NfcState

internal data object NfcErrorState : NfcState

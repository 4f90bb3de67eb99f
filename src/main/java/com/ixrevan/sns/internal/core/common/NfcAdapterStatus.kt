package com.ixrevan.sns.internal.core.common

import android.content.Context
import android.nfc.NfcAdapter

/** Whether the device's NFC is on, off, or missing. */
internal enum class NfcAdapterStatus { ON, OFF, UNAVAILABLE }

internal fun Context.getNfcState(): NfcAdapterStatus {
    val adapter = NfcAdapter.getDefaultAdapter(this) ?: return NfcAdapterStatus.UNAVAILABLE
    return if (adapter.isEnabled) NfcAdapterStatus.ON else NfcAdapterStatus.OFF
}

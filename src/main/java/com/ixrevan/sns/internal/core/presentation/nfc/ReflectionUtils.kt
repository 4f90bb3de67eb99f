package com.ixrevan.sns.internal.core.presentation.nfc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter

/**
 * The NFC adapter state receiver of [NfcDialog]: an adapter turned on or off updates the dialog.
 */
internal class ReflectionUtils(private val dialog: NfcDialog) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != NfcAdapter.ACTION_ADAPTER_STATE_CHANGED) return
        when (intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF)) {
            NfcAdapter.STATE_ON -> dialog.setNfcEnabled(true)
            NfcAdapter.STATE_OFF -> dialog.setNfcEnabled(false)
        }
    }
}

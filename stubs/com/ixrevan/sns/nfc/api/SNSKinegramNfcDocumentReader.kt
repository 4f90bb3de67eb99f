// Stand-in for the SDK's NFC module reader (com.ixrevan.sns.nfc.api), which can't be had here:
// reads the chip's data groups with ChipReader (see com.ixrevan.sns.internal.nfc.ChipReader); the
// reader's service ([url], [clientId]) is only logged, nothing is sent to it.
package com.ixrevan.sns.nfc.api

import android.nfc.tech.IsoDep
import com.ixrevan.sns.internal.nfc.ChipReader
import com.ixrevan.sns.internal.nfc.NfcReaderConfig

class SNSKinegramNfcDocumentReader internal constructor(
    val url: String,
    val clientId: String,
    val validationId: String?,
    private val log: (String, Throwable?) -> Unit,
) {
    /** Reads the chip for the reader session [sessionId]; [onProgress] gets 0..100. */
    fun read(isoDep: IsoDep, sessionId: String, onProgress: (Int) -> Unit): Map<String, ByteArray> {
        log("Reading session $sessionId for $clientId at $url", null)
        return runCatching { ChipReader(isoDep).read(NfcReaderConfig().dataGroups, onProgress) }
            .onFailure { log("Read failed", it) }.getOrThrow()
    }
}

object SNSKinegramNfcDocumentReaderFactory {
    fun create(url: String, clientId: String, validationId: String?, log: (String, Throwable?) -> Unit) =
        SNSKinegramNfcDocumentReader(url, clientId, validationId, log)
}

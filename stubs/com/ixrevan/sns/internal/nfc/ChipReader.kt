// Stand-in for the SDK's NFC module (com.ixrevan.sns.nfc and its com.ixrevan.sns.internal.nfc
// reader), which can't be had here. It reads an eMRTD chip's data groups over the IsoDep given to
// it with plain ISO 7816 commands (select the eMRTD application, select each elementary file,
// read it in chunks), without basic access control or secure messaging.
package com.ixrevan.sns.internal.nfc

import android.nfc.tech.IsoDep
import java.io.IOException

/** The chip refused access to a file (status 6982/6988): the access data don't fit. */
class ChipAccessDeniedException(message: String) : IOException(message)

/** Which data groups a read takes: names of [NfcConfigDefaults.mappings]. */
data class NfcReaderConfig @JvmOverloads constructor(val dataGroups: List<String> = NfcConfigDefaults.dataGroups)

object NfcConfigDefaults {
    /** Data group name -> the chip's elementary file id. */
    @JvmField
    val mappings: Map<String, Int> = linkedMapOf("COM" to 0x011E, "SOD" to 0x011D) +
        (1..16).associate { "DG$it" to 0x0100 + it }

    val dataGroups = listOf("COM", "DG1", "DG2", "SOD")
}

object NfcConfigParser {
    /** "DG1, DG2,SOD" -> the known names, in their order. */
    @JvmStatic
    fun parse(config: String): List<String> =
        config.split(',').map { it.trim().uppercase() }.filter { it in NfcConfigDefaults.mappings }
}

class ChipReader(private val isoDep: IsoDep) {

    /** Reads [dataGroups] (missing files are left out); [onProgress] gets 0..100. */
    fun read(dataGroups: List<String>, onProgress: (Int) -> Unit): Map<String, ByteArray> {
        if (!isoDep.isConnected) isoDep.connect()
        command(byteArrayOf(0x00, 0xA4.toByte(), 0x04, 0x0C, 0x07) + EMRTD_AID)
        val result = LinkedHashMap<String, ByteArray>()
        dataGroups.forEachIndexed { index, name ->
            val fid = NfcConfigDefaults.mappings.getValue(name)
            val selected = transceive(byteArrayOf(0x00, 0xA4.toByte(), 0x02, 0x0C, 0x02, (fid shr 8).toByte(), fid.toByte()))
            if (status(selected) == 0x6A82) return@forEachIndexed
            check(selected)
            result[name] = readFile { done -> onProgress(((index + done) * 100 / dataGroups.size).toInt()) }
        }
        onProgress(100)
        return result
    }

    private fun readFile(onProgress: (Float) -> Unit): ByteArray {
        val header = readBinary(0, 4)
        // BER-TLV: tag byte, then the length in one byte or 0x81/0x82 and one or two bytes.
        val (lengthSize, valueSize) = when (header[1].toInt() and 0xFF) {
            0x81 -> 2 to (header[2].toInt() and 0xFF)
            0x82 -> 3 to ((header[2].toInt() and 0xFF) shl 8 or (header[3].toInt() and 0xFF))
            else -> 1 to (header[1].toInt() and 0xFF)
        }
        val total = 1 + lengthSize + valueSize
        val file = java.io.ByteArrayOutputStream()
        file.write(header, 0, minOf(header.size, total))
        while (file.size() < total) {
            file.write(readBinary(file.size(), minOf(CHUNK, total - file.size())))
            onProgress(file.size().toFloat() / total)
        }
        return file.toByteArray()
    }

    private fun readBinary(offset: Int, length: Int): ByteArray =
        command(byteArrayOf(0x00, 0xB0.toByte(), (offset shr 8).toByte(), offset.toByte(), length.toByte()))

    private fun command(apdu: ByteArray): ByteArray = transceive(apdu).also(::check).let { it.copyOf(it.size - 2) }

    private fun transceive(apdu: ByteArray): ByteArray = isoDep.transceive(apdu).also {
        if (it.size < 2) throw IOException("short answer from the chip")
    }

    private fun status(answer: ByteArray) = (answer[answer.size - 2].toInt() and 0xFF) shl 8 or (answer.last().toInt() and 0xFF)

    private fun check(answer: ByteArray) {
        when (val sw = status(answer)) {
            0x9000 -> Unit
            0x6982, 0x6988 -> throw ChipAccessDeniedException("access denied (%04X)".format(sw))
            else -> throw IOException("chip error %04X".format(sw))
        }
    }

    companion object {
        private val EMRTD_AID = byteArrayOf(0xA0.toByte(), 0x00, 0x00, 0x02, 0x47, 0x10, 0x01)
        private const val CHUNK = 0xDF
    }
}

package com.ixrevan.sns.internal.fingerprint.fingerprintingsignals

import com.ixrevan.sns.internal.fingerprint.infoproviders.MediaCodecInfo
import com.ixrevan.sns.internal.fingerprint.signalproviders.StabilityLevel

/**
 * Captures the name and capabilities of each media codec available on the device,
 * keyed by the codec's position in the list (see [MediaCodecInfo]).
 *
 * @property stabilityInfo Stability information for this signal. Initialized with an 'OPTIMAL' stability level.
 */
internal class CodecInfoSignal(private val codecInfos: List<MediaCodecInfo>): FingerprintingSignal() {

    /**
     * Companion object holding the stability information of this signal.
     */
    internal companion object {
        val stabilityInfo = StabilityInfo(StabilityLevel.OPTIMAL)
    }
    /**
     * Collects information of the MediaCodecs that are supported.
     *
     * @return A map containing the collected codec information.
     */
    override fun collect(): Map<String, String> {

        // Each codec adds two entries keyed by its list position, so two codecs give four keys and
        // reordering the list changes the keys.
        return codecInfos.mapIndexed { idx, codec ->
            listOf(
                "codec_info.$idx.name" to codec.name, "codec_info.$idx.capabilities" to codec.capabilities.joinToString { it })
        }.flatten()
            .toMap()
    }

}

package com.ixrevan.sns.internal.fingerprint.infoproviders

/**
 * Data class to hold details about supported codecs and their encoder/decoder capabilities.
 * @property name Codec Name
 * @property capabilities Capabilities of the codec, indicating support for various encoding/decoding features.
 */
internal data class MediaCodecInfo(val name: String, val capabilities: List<String>)

package com.ixrevan.sns.internal.features.data.network.prooface

import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The frame protocol's blocks: a nonce made from a seed, and a block of data headed by its salt,
 * version and length.
 */
object FrameSender {
    private val random = SecureRandom()

    /** 12 bytes: the seed (8, big-endian), then 4 random bytes. */
    @JvmStatic
    fun createNonce(seed: Long): ByteArray =
        ByteBuffer.allocate(NONCE_SIZE).putLong(seed).put(ByteArray(4).also(random::nextBytes)).array()

    /** [salt], [version], [length], then the first [length] bytes of [data]. */
    @JvmStatic
    fun encode(data: ByteArray, length: Int, salt: Byte, version: Long): ByteArray =
        ByteBuffer.allocate(13 + length).put(salt).putLong(version).putInt(length).put(data, 0, length).array()

    const val NONCE_SIZE = 12
}

/**
 * Encrypts a frame for its session: AES-GCM under the SHA-256 of the session key, the nonce ahead
 * of the cipher text.
 */
class RequestSigner(private val sessionKey: String) {
    fun encrypt(data: ByteArray, nonce: ByteArray): ByteArray {
        val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(sessionKey.toByteArray()), "AES")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, nonce, 0, FrameSender.NONCE_SIZE))
        return nonce.copyOf(FrameSender.NONCE_SIZE) + cipher.doFinal(data)
    }
}

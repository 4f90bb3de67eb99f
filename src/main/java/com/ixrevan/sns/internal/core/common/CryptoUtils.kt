package com.ixrevan.sns.internal.core.common

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The SDK's cipher for what it sends encrypted (the location fix). */
object CryptoUtils {
    private const val NONCE_SIZE = 12

    /** AES-GCM under [key] (16 bytes: AES-128); a random nonce goes ahead of the cipher text. */
    @JvmStatic
    fun encrypt(data: ByteArray, key: ByteArray): ByteArray {
        val nonce = ByteArray(NONCE_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
        return nonce + cipher.doFinal(data)
    }
}

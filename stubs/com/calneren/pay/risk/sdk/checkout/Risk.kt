// Stand-in for the checkout risk SDK (no registry serves it): only the members the payment-risk SDK
// calls. Risk.getInstance needs a public key; publishData digests this device's values with the key,
// the environment and a fresh nonce into a new device session id.
package com.calneren.pay.risk.sdk.checkout

import android.content.Context
import android.os.Build
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale
import java.util.TimeZone

enum class RiskEnvironment { SANDBOX, PRODUCTION }

data class RiskConfig(val publicKey: String, val environment: RiskEnvironment)

sealed class PublishDataResult {
    class Success(val deviceSessionId: String) : PublishDataResult()
}

class Risk private constructor(private val context: Context, private val config: RiskConfig) {

    suspend fun publishData(): PublishDataResult {
        val metrics = context.resources.displayMetrics
        val nonce = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val digest = MessageDigest.getInstance("SHA-256")
        listOf(config.publicKey, config.environment.name, context.packageName, Build.MANUFACTURER, Build.MODEL,
            Build.VERSION.SDK_INT.toString(), "${metrics.widthPixels}x${metrics.heightPixels}",
            Locale.getDefault().toLanguageTag(), TimeZone.getDefault().id)
            .forEach { digest.update(it.toByteArray()); digest.update(0) }
        digest.update(nonce)
        val prefix = if (config.environment == RiskEnvironment.SANDBOX) "dsid_sbox_" else "dsid_"
        return PublishDataResult.Success(prefix + digest.digest().take(16).joinToString("") { "%02x".format(it) })
    }

    companion object {
        /** Null without a public key: the SDK can't publish for an unknown merchant. */
        suspend fun getInstance(context: Context, config: RiskConfig): Risk? =
            if (config.publicKey.isBlank()) null else Risk(context.applicationContext ?: context, config)
    }
}

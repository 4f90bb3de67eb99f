// Stand-in for the device-id library (no registry serves it): only the members the payment-risk SDK
// calls. The device id digests the device's own values (ANDROID_ID and the build's identity); the
// fingerprint adds the display, locale and time zone.
package com.zalmeza.android.fingerprint

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest
import java.util.Locale
import java.util.TimeZone

data class DeviceIdResult(val deviceId: String)

class Fingerprinter(context: Context) {
    enum class Version { V_5 }

    private val context = context.applicationContext ?: context

    fun getDeviceId(version: Version, listener: (DeviceIdResult) -> Unit) {
        listener(DeviceIdResult(digest(version, deviceValues())))
    }

    fun getFingerprint(version: Version, listener: (String) -> Unit) {
        val metrics = context.resources.displayMetrics
        listener(digest(version, deviceValues() + listOf("${metrics.widthPixels}x${metrics.heightPixels}",
            metrics.densityDpi.toString(), Locale.getDefault().toLanguageTag(), TimeZone.getDefault().id)))
    }

    @SuppressLint("HardwareIds")
    private fun deviceValues(): List<String> = listOf(
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty(),
        Build.BOARD, Build.BRAND, Build.DEVICE, Build.HARDWARE, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT)

    private fun digest(version: Version, values: List<String>): String {
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(version.name.toByteArray())
        values.forEach { digest.update(0); digest.update(it.toByteArray()) }
        return digest.digest().take(16).joinToString("") { "%02x".format(it) }
    }
}

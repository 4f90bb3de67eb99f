package com.ixrevan.sns.internal.util.root

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.ixrevan.sns.internal.core.common.ClassUtils
import java.io.File

/**
 * The crash reporter's root checks: a test-keys build, su files at the usual places, an su that
 * the shell finds, and an installed root manager. They run once, on first read of [result].
 */
class SentryRootCheck(context: Context) {
    val result: Lazy<SentryRootResult> = lazy {
        SentryRootResult(
            testKeys = Build.TAGS?.contains("test-keys") == true,
            rootFiles = rootFiles.any { File(it).exists() },
            suExists = runCatching {
                val process = ProcessBuilder("/system/xbin/which", "su").start()
                process.inputStream.bufferedReader().use { it.readLine() != null }.also { process.destroy() }
            }.getOrDefault(false),
            rootPackages = rootPackages.any { name ->
                runCatching { context.packageManager.getPackageInfo(name, 0) }.isSuccess
            },
        )
    }

    private companion object {
        val rootFiles = listOf(
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su",
        )
        val rootPackages = listOf(
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su", "com.koushikdutta.superuser",
            "com.thirdparty.superuser", "com.yellowes.su",
        )
    }
}

data class SentryRootResult(val testKeys: Boolean, val rootFiles: Boolean, val suExists: Boolean, val rootPackages: Boolean)

/** A hooking framework (Xposed) loaded into the app: it can hide a rooted device from the other checks. */
class ExtraRootCheck {
    fun isDetected(): Boolean = ClassUtils.isClassPresent("de.robv.android.xposed.XposedBridge")
}

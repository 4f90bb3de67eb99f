/*
 * Reports whether a named binary appears in any of a fixed list of directories or in any directory
 * listed in the PATH environment variable. getSearchPaths builds the directory set and memoizes
 * it, and hasBinary probes each directory in that set, logging every hit. suBinaryNames and
 * magiskBinaryNames are public JVM fields holding candidate names; this class never reads them
 * itself.
 */
package com.ixrevan.sns.internal.util.root

import com.ixrevan.sns.internal.log.AppLogger
import java.io.File

internal class RootBinaryFinder {

    private val defaultSearchPaths = arrayOf(
        "/data/local/",
        "/data/local/bin/",
        "/data/local/xbin/",
        "/sbin/",
        "/su/bin/",
        "/system/bin/",
        "/system/bin/.ext/",
        "/system/bin/failsafe/",
        "/system/sd/xbin/",
        "/system/usr/we-need-root/",
        "/system/xbin/",
        "/cache/",
        "/data/",
        "/dev/",
        "/debug_ramdisk/",
    )

    @JvmField
    val suBinaryNames = arrayOf(
        "su",
        "Superuser",
        "superuser",
    )

    @JvmField
    val magiskBinaryNames = arrayOf(
        "magisk",
        "magiskpolicy",
        "magisk32",
        "magisk64",
        "magiskhide",
        "magiskinit"
    )

    private var cachedSearchPaths: Set<String>? = null

    fun hasBinary(binaryName: String): Boolean {
        var result = false
        // There is no early return, so every directory is probed and each hit is logged.
        for (path in getSearchPaths()) {
            val file = File(path, binaryName)
            // Any one signal counts, so a file that exists but cannot be read still yields true.
            if (file.exists() || file.canRead() || file.canWrite() || file.length() > 0) {
                AppLogger.w("SNSRootChecker", "Binary found: $path$binaryName")
                result = true
            }
        }
        return result
    }

    fun getSearchPaths(): Set<String> {
        cachedSearchPaths?.let {
            return it
        }

        val paths = defaultSearchPaths.toMutableSet()

        val pathEnv = System.getenv("PATH")
        if (!pathEnv.isNullOrEmpty()) {
            pathEnv.split(":").forEach { path ->
                val fixedPath = if (path.endsWith("/")) path else "$path/"
                if (!paths.contains(fixedPath)) paths.add(fixedPath)
            }
            // The set is cached only when PATH is non-empty; otherwise each call rebuilds it and
            // returns just the defaults.
            cachedSearchPaths = paths
        }

        return paths
    }
}

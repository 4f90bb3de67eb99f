package com.ixrevan.sns.internal.util.camera

/**
 * A file that a virtual-camera module reads: its report name and the file name looked up.
 */
class FileSpec(@JvmField val name: String, @JvmField val fileName: String)

/**
 * Whether a virtual-camera file exists in one directory.
 */
class CameraEntry(val name: String, val directory: XposedVirtualCameraDirectory, val exists: Boolean) {

    /**
     * The fingerprint entry, e.g. xposed_internal_virtualMp4 to true.
     */
    fun toPair(): Pair<String, Boolean> = "xposed_${directory.name.lowercase()}_$name" to exists
}

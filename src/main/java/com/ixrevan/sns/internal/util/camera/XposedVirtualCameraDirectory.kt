package com.ixrevan.sns.internal.util.camera

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Each constant maps to a "Camera1" folder: INTERNAL is app-private, EXTERNAL sits under public
 * DCIM.
 */
enum class XposedVirtualCameraDirectory {
    INTERNAL {
        override fun getDirectory(context: Context): File {
            return context.filesDir.resolve("Camera1")
        }
    },
    EXTERNAL {
        override fun getDirectory(context: Context): File {
            // The context is not used here.
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).resolve("Camera1")
        }
    };

    abstract fun getDirectory(context: Context): File
}

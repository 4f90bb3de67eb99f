/*
 * Writes bytes to a target file by writing and syncing a temporary file in the same directory,
 * then renaming it over the target; a temporary left behind by a failure is deleted.
 */
package com.torradex.flutter_live_updates.storage

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** 经临时文件再改名的原子写入器。 */
internal object SafeAtomicFileWriter : AtomicFileWriter {
    override fun write(target: File, bytes: ByteArray) {
        val directory = target.parentFile ?: throw IOException("持久根缺少父目录")
        if (!directory.exists() && !directory.mkdirs()) throw IOException("无法创建持久目录")
        val temporary = File.createTempFile(
            ".${target.name}.",
            ".tmp",
            directory,
        )
        try {
            FileOutputStream(temporary).use { stream ->
                stream.write(bytes)
                stream.flush()
                // Forces the bytes to the storage device before the rename, so the rename
                // publishes data already on disk.
                stream.fd.sync()
            }
            if (!temporary.renameTo(target)) {
                throw IOException("无法原子替换持久根")
            }
        } finally {
            // After a successful rename the temporary path no longer exists, so this only cleans
            // up failed writes.
            if (temporary.exists()) temporary.delete()
        }
    }
}

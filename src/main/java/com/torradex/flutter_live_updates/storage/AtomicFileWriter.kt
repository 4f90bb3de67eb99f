package com.torradex.flutter_live_updates.storage

import java.io.File
import java.io.IOException

/**
 * 必须实现同目录临时文件 + 文件 fsync + 原子重命名 + 父目录 fsync。
 * 任一步失败都不得发布目标路径。
 */
interface AtomicFileWriter {
    /**
     * Any failed step is reported by throwing IOException.
     */
    @Throws(IOException::class)
    fun write(target: File, bytes: ByteArray)
}

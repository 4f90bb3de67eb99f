package com.ixrevan.sns.internal.log.cacher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * Keeps records as files in the folder [name] under [dir] until [cacher] has sent them. At most
 * [maxFiles] records are kept; a new one pushes out the oldest. Work on the folder runs on [scope].
 */
class LogCacher(
    val name: String,
    val cacher: Sender,
    dir: File,
    private val maxFiles: Int,
) {
    fun interface Sender {
        suspend fun send(value: ByteArray?): Boolean
    }

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    val scope: CoroutineContext = Dispatchers.IO.limitedParallelism(1)

    private val folder = File(dir, name)
    private var sequence = 0L
    private val flushing = Mutex()

    private fun records(): List<File> = folder.listFiles()?.sortedBy { it.name }.orEmpty()

    /**
     * Stores one record; false when it can't be written.
     */
    suspend fun write(value: ByteArray?): Boolean {
        if (value == null) return false
        return runCatching {
            folder.mkdirs()
            records().dropLast(maxFiles - 1).forEach { it.delete() }
            val stamp = System.currentTimeMillis()
            File(folder, "%013d-%06d".format(stamp, sequence++ % 1_000_000)).writeBytes(value)
            true
        }.getOrDefault(false)
    }

    /**
     * Sends the stored records oldest first; each one sent is deleted, the rest stay for later. One
     * flush runs at a time; a record gone meanwhile (pushed out by the cap) is skipped.
     */
    suspend fun flushSink() = flushing.withLock {
        for (file in records()) {
            val value = runCatching { file.readBytes() }.getOrNull() ?: continue
            if (SendLambda(this, value)()) file.delete()
        }
    }
}

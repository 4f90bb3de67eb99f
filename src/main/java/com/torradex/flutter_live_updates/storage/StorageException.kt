package com.torradex.flutter_live_updates.storage

import java.io.IOException

/** 存储层错误。 */
class StorageException(message: String, cause: Throwable? = null) : IOException(message, cause)

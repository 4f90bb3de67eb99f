package com.torradex.flutter_live_updates.notification

/** provider registry 初始化或 manifest 构造失败。 */
class RegistryConfigurationException(
    message: String,
    cause: Throwable? = null
) : RuntimeException(message, cause)

package com.ixrevan.sns.internal.log

/**
 * Where a log line goes: the device log, or the SDK's service log (registered by the
 * LoggingInitializer once a session runs).
 */
enum class LoggerType {
    LOGCAT,
    KIBANA,
}

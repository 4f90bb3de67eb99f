package com.ixrevan.sns.internal.log

import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's logging facade: each line goes to every logger in [loggers] (the device log from the
 * start, the service log once registered), or only to the chosen types through [withTypes].
 */
object AppLogger : Logger {

    @JvmField
    val loggers: MutableMap<LoggerType, Logger> = ConcurrentHashMap<LoggerType, Logger>().apply {
        put(LoggerType.LOGCAT, LogcatLogger)
    }

    fun withTypes(types: List<LoggerType>): Logger = Typed(types)

    override fun v(tag: String, message: String, throwable: Throwable?) = each(null) { v(tag, message, throwable) }
    override fun d(tag: String, message: String, throwable: Throwable?) = each(null) { d(tag, message, throwable) }
    override fun i(tag: String, message: String, throwable: Throwable?) = each(null) { i(tag, message, throwable) }
    override fun w(tag: String, message: String, throwable: Throwable?) = each(null) { w(tag, message, throwable) }
    override fun e(tag: String, message: String, throwable: Throwable?) = each(null) { e(tag, message, throwable) }

    private inline fun each(types: List<LoggerType>?, line: Logger.() -> Unit) {
        for ((type, logger) in loggers) {
            if (types == null || type in types) logger.line()
        }
    }

    private class Typed(private val types: List<LoggerType>) : Logger {
        override fun v(tag: String, message: String, throwable: Throwable?) = each(types) { v(tag, message, throwable) }
        override fun d(tag: String, message: String, throwable: Throwable?) = each(types) { d(tag, message, throwable) }
        override fun i(tag: String, message: String, throwable: Throwable?) = each(types) { i(tag, message, throwable) }
        override fun w(tag: String, message: String, throwable: Throwable?) = each(types) { w(tag, message, throwable) }
        override fun e(tag: String, message: String, throwable: Throwable?) = each(types) { e(tag, message, throwable) }
    }
}

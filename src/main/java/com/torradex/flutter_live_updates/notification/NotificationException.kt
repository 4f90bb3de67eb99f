/*
 * Base unchecked exception for notification failures, with a message and an optional cause.
 */
package com.torradex.flutter_live_updates.notification

open class NotificationException(
    message: String,
    cause: Throwable? = null,
) : RuntimeException(message, cause)

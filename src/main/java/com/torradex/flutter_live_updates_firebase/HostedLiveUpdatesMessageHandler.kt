/*
 * Defines the host handler contract. Only the two-argument methods are abstract, and the overloads
 * taking from and sentTime forward to them by default.
 */
package com.torradex.flutter_live_updates_firebase

import android.content.Context

interface HostedLiveUpdatesMessageHandler {
    fun canHandle(data: Map<String, String>): Boolean
    fun handle(context: Context, data: Map<String, String>)

    fun canHandle(data: Map<String, String>, from: String?): Boolean =
        canHandle(data)

    fun handle(context: Context, data: Map<String, String>, from: String?) =
        handle(context, data)

    fun handle(
        context: Context,
        data: Map<String, String>,
        from: String?,
        sentTime: Long,
    ) = handle(context, data, from)
}

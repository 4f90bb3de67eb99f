package com.ixrevan.sns.internal.core.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import kotlinx.serialization.json.Json

/**
 * The SDK's JSON: the given settings, else one that skips unknown keys.
 */
object JsonFactory {
    private val default = Json { ignoreUnknownKeys = true }

    @JvmStatic
    fun create(settings: Json?): Json = settings ?: default
}

/**
 * Opens a link in the app that the system chooses for it.
 */
object LinkOpener {
    @JvmStatic
    fun open(fragment: Fragment, url: String?) {
        if (url.isNullOrBlank()) return
        try {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            com.ixrevan.sns.internal.log.AppLogger.w("LinkOpener", "No app opens $url", e)
        }
    }
}


package com.ixrevan.sns.internal.core.common

import java.util.Locale

internal object CommonSettings {
    /** The server's key of a language: the locale's language code ("en", "de"). */
    fun keyFor(locale: Locale): String = locale.language
}

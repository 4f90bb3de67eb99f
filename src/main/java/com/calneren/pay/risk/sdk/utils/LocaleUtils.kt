/*
 * Turns the device's first preferred locale into a language_country key, then translates that key
 * into the language code the SDK uses. Any pair outside its table falls back to English.
 */
package com.calneren.pay.risk.sdk.utils

import android.content.Context
import android.content.res.Configuration
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import java.util.Locale

object LocaleUtils {
    /**
     * Keys are the Java Locale language and country joined by an underscore. The legacy "in" and
     * current "id" Indonesian codes map to the same value, and so do ph and fil.
     */
    private val localeMap = mapOf(
        "ar_SA" to "ar_SA",
        "zh_CN" to "zh-CN",
        "de_DE" to "de",
        "en_US" to "en",
        "es_ES" to "es-ES",
        "es_AR" to "es",
        "ph_PH" to "ph",
        "fil_PH" to "ph",
        "fr_FR" to "fr",
        "zh_HK" to "zh_HK",
        "in_ID" to "id",
        "id_ID" to "id",
        "it_IT" to "it",
        "ja_JP" to "ja",
        "ko_KR" to "ko_KR",
        "nl_NL" to "nl_NL",
        "pl_PL" to "pl",
        "pt_PT" to "pt-PT",
        "pt_BR" to "pt",
        "ru_RU" to "ru",
        "sv_SE" to "sv",
        "th_TH" to "th",
        "tr_TR" to "tr",
        "zh_TW" to "zh-TW",
        "uk_UA" to "uk",
        "uz_UZ" to "uz",
        "vi_VN" to "vi"
    )

    /**
     * 获取系统区域（language_country）
     */
    fun getLocaleKey(context: Context): String {
        val config: Configuration = context.resources.configuration
        val localeList: LocaleListCompat = ConfigurationCompat.getLocales(config)
        // 取第一个 Locale
        var locale: Locale? = localeList.get(0)
        if (locale == null) {
            // 兜底用默认 locale
            locale = Locale.getDefault()
        }
        // A locale with no country gives a trailing underscore, e.g. "en_", which has no entry and
        // so maps to "en".
        return locale!!.language + "_" + locale.country
    }

    fun getMappedLocale(context: Context): String {
        val locale = getLocaleKey(context)
        // Unknown keys such as "fr_CA" fall back to "en", not to another variant of the same
        // language.
        return localeMap.getOrDefault(locale, "en")
    }
}
